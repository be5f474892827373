/*
 * Renders one option of a mixed question as a spinner over the option's values. It preselects the
 * saved answer, writes each new pick back into the option, then calls onAnswerUpdate. When the
 * screen has a theme, its text color tints the label and the spinner.
 */
package fr.zenberel.modules.survey.ui.delegate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.model.Screen;

import java.util.List;

class DropdownQuestionDelegate extends Level2QuestionDelegate {

	/**
	 * Assigned in buildView, so getAnswer depends on buildView having run first.
	 */
	private Spinner spinner;

	DropdownQuestionDelegate(Screen screen, Screen.Option option, Level1QuestionDelegate owner){
		super(screen, option, owner);
	}

	@Override
	public View buildView(ViewGroup parent) {
		View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_question_dropdown, parent, false);
		spinner = (Spinner)view.findViewById(R.id.spinner);

		TextView tvLabel=view.findViewById(R.id.label);
		if(StringUtils.hasLength(option.getTitle())){
			tvLabel.setText(option.getTitle());
		}

		if(screen.getTheme()!=null){
			tvLabel.setTextColor(screen.getTheme().getTextColor());
			((AppCompatSpinner)spinner).setSupportBackgroundTintList(ColorStateList.valueOf(screen.getTheme().getTextColor()));
		}

		// The adapter shows the option's own values list, so a spinner position is also an index
		// into option.getValues(), which the selection listener relies on.
		spinner.setAdapter(new SpinnerAdapter(spinner.getContext(),
				android.R.layout.simple_spinner_dropdown_item, option.getValues()));
		// For values Red, Green, Blue, a saved answer of Green selects position 1, and an empty
		// answer keeps position 0.
		int index = 0;
		if(StringUtils.hasLength(option.getAnswer())){
			// indexOf gives -1 when the saved answer is not among the values; the first value
			// is selected then.
			index = Math.max(0, option.getValues().indexOf(option.getAnswer()));
		}
		spinner.setSelection(index);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
				// The stored answer is the exact string shown at that position.
				option.setAnswer(option.getValues().get(position));
				onAnswerUpdate();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {}
		});
		return view;
	}

	/**
	 * Only getView is overridden, so the theme color reaches the collapsed spinner's text while
	 * the open dropdown rows keep the item layout's colors.
	 */
	private class SpinnerAdapter extends ArrayAdapter<String>{
		SpinnerAdapter(Context context, final int textViewResourceId, final List<String> objects) {
			super(context, textViewResourceId, objects);
		}

		@NonNull
		@Override
		public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {
			View view=super.getView(position, convertView, parent);
			TextView textView=view.findViewById(android.R.id.text1);
			if(screen.getTheme()!=null){
				textView.setTextColor(screen.getTheme().getTextColor());
			}
			return view;
		}
	}

	@Override
	public boolean checkAnswer() {
		// Any picked value is accepted and no toast is shown, unlike the text-entry delegates.
		return true;
	}

	@Override
	public boolean hasUserAnswered() {
		return true;
	}

	@Override
	public Object getAnswer() {
		// Reads the spinner's current item rather than option.getAnswer().
		return spinner.getSelectedItem().toString();
	}
}

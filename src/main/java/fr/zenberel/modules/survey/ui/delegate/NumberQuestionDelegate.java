/*
 * Renders one option of a mixed question as a labelled numeric-entry field. A TextWatcher copies
 * each edit into the option's answer and calls onAnswerUpdate. onPause detaches the watcher and
 * onResume reattaches it. When the option lists allowed values, checkAnswer accepts only text
 * equal to one of them.
 */
package fr.zenberel.modules.survey.ui.delegate;

import android.content.res.ColorStateList;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.model.Screen;

import java.util.List;

class NumberQuestionDelegate extends Level2QuestionDelegate {

	private TextInputEditText editText;
	/**
	 * Kept as one field so that onPause removes the same listener instance that was added.
	 */
	private TextWatcher textWatcher=new TextWatcher() {
		@Override
		public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {}

		@Override
		public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {}

		@Override
		public void afterTextChanged(final Editable editable) {
			// The answer is stored as raw text; this class does no numeric parsing.
			option.setAnswer(editable.toString());
			onAnswerUpdate();
		}
	};

	NumberQuestionDelegate(Screen screen, Screen.Option option, Level1QuestionDelegate owner){
		super(screen, option, owner);
	}

	@Override
	public View buildView(ViewGroup parent) {
		View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_question_number, parent, false);
		TextInputLayout textInputLayout=view.findViewById(R.id.text_input_layout);
		editText=view.findViewById(R.id.text_input_text);

		TextView tvLabel=view.findViewById(R.id.label);
		if(StringUtils.hasLength(option.getTitle())){
			tvLabel.setText(option.getTitle());
		}

		if(StringUtils.hasLength(option.getNote())){
			textInputLayout.setHint(option.getNote());
		}

		if(screen.getTheme()!=null){
			editText.setTextColor(screen.getTheme().getTextColor());
			editText.setHintTextColor(screen.getTheme().getTextColor());
			editText.setSupportBackgroundTintList(ColorStateList.valueOf(screen.getTheme().getTextColor()));
			tvLabel.setTextColor(screen.getTheme().getTextColor());
		}

		if(StringUtils.hasLength(option.getNote())){
			editText.setHint(option.getNote());
		}
		// Restored before the watcher is attached, so the saved text does not trigger
		// onAnswerUpdate.
		if(StringUtils.hasLength(option.getAnswer())){
			editText.setText(option.getAnswer());
		}
		editText.addTextChangedListener(textWatcher);
		return view;
	}

	@Override
	public boolean hasUserAnswered() {
		// Any non-empty text counts as answered, even text that checkAnswer would reject.
		return editText.getText().length()>0;
	}

	@Override
	public Object getAnswer() {
		return editText.getText().toString();
	}

	@Override
	public void onPause() {
		if(editText!=null){
			editText.removeTextChangedListener(textWatcher);
		}
	}

	@Override
	public void onResume() {
		if(editText!=null){
			editText.addTextChangedListener(textWatcher);
		}
	}

	@Override
	public boolean checkAnswer() {
		List<String> values=option.getValues();
		// An empty values list lets any input pass, including an empty field.
		if(values.size()>0){
			// The match is exact string equality. With values 1, 2 and 3, the input 2 passes,
			// while 02 or 2.0 fails and a toast names the option's title.
			boolean valid=values.contains((String)getAnswer());
			if(!valid){
				Toast.makeText(editText.getContext(), editText.getContext().getString(R.string.lp_survey_incorrect_value, option.getTitle()), Toast.LENGTH_SHORT)
						.show();
			}
			return valid;
		}
		else{
			return true;
		}
	}
}

/*
 * Renders one option of a mixed question as a labelled text field whose content must be an email
 * address. A TextWatcher copies every edit into the option's answer and calls onAnswerUpdate.
 * onPause detaches that watcher and onResume reattaches it. buildView must run before the answer
 * methods, because they read the field directly.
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

class EmailQuestionDelegate extends Level2QuestionDelegate {

	private TextInputEditText editText;

	/**
	 * A single shared instance, so onPause removes exactly the listener that buildView and
	 * onResume add.
	 */
	private TextWatcher textWatcher=new TextWatcher() {
		@Override
		public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {}

		@Override
		public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {}

		@Override
		public void afterTextChanged(final Editable editable) {
			// Runs after each change, so the option holds the field's latest text, including an
			// empty string once the field is cleared.
			option.setAnswer(editable.toString());
			onAnswerUpdate();
		}
	};

	EmailQuestionDelegate(Screen screen, Screen.Option option, Level1QuestionDelegate owner){
		super(screen, option, owner);
	}

	@Override
	public View buildView(ViewGroup parent) {
		View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_survey_question_email, parent, false);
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
		// The saved answer is restored before the watcher is attached, so filling the field here
		// does not trigger onAnswerUpdate.
		if(StringUtils.hasLength(option.getAnswer())){
			editText.setText(option.getAnswer());
		}
		editText.addTextChangedListener(textWatcher);
		return view;
	}

	@Override
	public boolean hasUserAnswered() {
		// Any non-empty text counts, even whitespace or a malformed address; the format is judged
		// only in checkAnswer.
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
		String answer=(String)getAnswer();
		// The format rule is left to StringUtils.isValidMail. On failure, a short toast shows the
		// string resource with the option's title passed as its format argument.
		if(answer!=null && StringUtils.isValidMail(answer)){
			return true;
		}
		else{
			Toast.makeText(editText.getContext(), editText.getContext().getString(R.string.lp_common_invalid_email, option.getTitle()), Toast.LENGTH_SHORT)
					.show();
			return false;
		}
	}
}

/*
 * Gives a free-text answer by reusing the number field and changing only what the keyboard
 * accepts. The layout and the reading of the answer come from the parent.
 */
package fr.zenberel.modules.survey.ui.delegate;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.model.Screen;

/**
 * Free-text field: the number field taking any text.
 */
class TextQuestionDelegate extends NumberQuestionDelegate {

	TextQuestionDelegate(Screen screen, Screen.Option option, Level1QuestionDelegate owner){
		super(screen, option, owner);
	}

	@Override
	public View buildView(ViewGroup parent) {
		// The parent builds the field first, and its input type is then overwritten with plain
		// text, so this call must come after super.buildView.
		View view=super.buildView(parent);
		((TextView)view.findViewById(R.id.text_input_text)).setInputType(InputType.TYPE_CLASS_TEXT);
		return view;
	}
}

/*
 * Builds a screen of several sub-fields, one child delegate per supported option, stacked in a
 * vertical container between themed dividers. Each child gets this object as its owner. The
 * answered, validation, pause and resume calls are forwarded to the children in list order.
 */
package fr.zenberel.modules.survey.ui.delegate;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.model.Screen;

import java.util.ArrayList;
import java.util.List;

public class MixedQuestionDelegate extends Level1QuestionDelegate {

	/**
	 * Holds only the options whose field type maps to a delegate; the list is recreated on every
	 * buildView call.
	 */
	private List<Level2QuestionDelegate> delegates;

	public MixedQuestionDelegate(Screen screen, Level1QuestionListener listener){
		super(screen, listener);
	}

	@Override
	public View buildView(ViewGroup parent) {
		this.delegates=new ArrayList<>();
		LayoutInflater inflater=LayoutInflater.from(parent.getContext());
		View view=inflater.inflate(R.layout.survey_question_mixed, parent, false);
		LinearLayout container=view.findViewById(R.id.linear_layout);
		if(screen.getOptions()!=null){
			for(Screen.Option option: screen.getOptions()){
				// A divider comes before every option and one more closes the list, so three
				// options give four dividers. Options with no delegate still add their divider, so
				// two dividers can sit side by side.
				container.addView(buildDivider(inflater, parent));
				Level2QuestionDelegate delegate=getDelegate(option);
				if(delegate!=null){
					container.addView(delegate.buildView(container));
					this.delegates.add(delegate);
				}

			}
		}
		container.addView(buildDivider(inflater, parent));
		return view;
	}

	private View buildDivider(LayoutInflater inflater, ViewGroup parent){
		View view=inflater.inflate(R.layout.survey_question_divider, parent, false);
		if(screen.getTheme()!=null){
			view.setBackgroundColor(screen.getTheme().getTextColor());
		}
		return view;
	}

	@Nullable
	private Level2QuestionDelegate getDelegate(Screen.Option option){
		// An option with no field type, or with a type not handled in the switch, yields null and
		// is left off the screen.
		if(option==null || option.getFieldType()==null){
			return null;
		}
		switch(option.getFieldType()){
			case NUMBER:
				return new NumberQuestionDelegate(screen, option, this);
			case EMAIL:
				return new EmailQuestionDelegate(screen, option, this);
			case DROP_DOWN:
				return new DropdownQuestionDelegate(screen, option, this);
			case TEXT:
			// Text, multi-select and single-select sub-fields are all shown with the text
			// delegate.
			case MULTI_SELECT:
			case SINGLE_SELECT:
				return new TextQuestionDelegate(screen, option, this);
			case DATE:
				return new DateQuestionDelegate(screen, option, this);
		}
		return null;
	}

	public Object getAnswer(){
		return null;
	}

	public boolean hasUserAnswered() {
		// Every child must be answered; with no children the result is true.
		for(Level2QuestionDelegate delegate : this.delegates){
			if (! delegate.hasUserAnswered()){
				return false;
			}
		}
		return true;
	}

	@Override
	public void onResume() {
		if(this.delegates!=null){
			for(Level2QuestionDelegate delegate : this.delegates){
				delegate.onResume();
			}
		}
	}

	@Override
	public boolean checkAnswer() {
		if(this.delegates!=null){
			for(Level2QuestionDelegate delegate : this.delegates){
				// Stops at the first child that fails, so at most one child's toast appears per
				// check.
				if (! delegate.checkAnswer()){
					return false;
				}
			}
			return true;
		}
		else{
			return true;
		}
	}

	@Override
	public void onPause() {
		if(this.delegates!=null){
			for(Level2QuestionDelegate delegate : this.delegates){
				delegate.onPause();
			}
		}
	}
}

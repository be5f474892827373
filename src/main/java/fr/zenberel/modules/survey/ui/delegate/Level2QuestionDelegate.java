/*
 * Base of the field delegates, one per option inside a screen's question. A subclass builds the
 * field and reports its answer and checks. Answer changes go to the owning screen-level delegate,
 * which passes them on to its listener, so a field never talks to the listener directly.
 */
package fr.zenberel.modules.survey.ui.delegate;

import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.survey.core.model.Screen;

/**
 * The field of one option inside a screen's question; its answer changes are passed on to that
 * question.
 */
abstract class Level2QuestionDelegate {

	protected Screen screen;
	protected Screen.Option option;
	/**
	 * Final, so a field always reports to the question that created it.
	 */
	private final Level1QuestionDelegate owner;

	Level2QuestionDelegate(Screen screen, Screen.Option option, Level1QuestionDelegate owner){
		this.screen=screen;
		this.option=option;
		this.owner=owner;
	}

	public abstract View buildView(ViewGroup parent);

	public abstract boolean checkAnswer();

	public abstract boolean hasUserAnswered();

	public abstract Object getAnswer();

	public void onPause() {}

	public void onResume() {}

	/**
	 * Forwarded as is; the owner decides what an update means.
	 */
	void onAnswerUpdate(){
		owner.onAnswerUpdate();
	}
}

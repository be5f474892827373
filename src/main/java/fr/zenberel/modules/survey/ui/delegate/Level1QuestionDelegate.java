/*
 * Base of every screen-level question. A subclass builds the screen's view and reports the answer,
 * whether the user answered and whether the answer may be accepted. Changes are passed to one
 * listener given at construction, and level-2 field delegates reach it through onAnswerUpdate.
 */
package fr.zenberel.modules.survey.ui.delegate;

import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.survey.core.model.Screen;

/**
 * The question of a whole screen: builds its view, and tells the listener each time the answer
 * changes.
 */
public abstract class Level1QuestionDelegate {

	protected Screen screen;
	/**
	 * Final and set once, so every update goes to the same listener; a null listener would fail on
	 * the first update.
	 */
	private final Level1QuestionListener listener;

	public Level1QuestionDelegate(Screen screen, Level1QuestionListener listener){
		this.screen=screen;
		this.listener=listener;
	}

	public abstract View buildView(ViewGroup parent);

	public abstract Object getAnswer();

	public abstract boolean hasUserAnswered();

	/**
	 * False keeps the user on the screen.
	 */
	public abstract boolean checkAnswer();

	/**
	 * No-op by default; only subclasses holding resources override the pause and resume hooks.
	 */
	public void onPause() {}

	public void onResume() {}

	/**
	 * Package-private so the field delegates of this package can forward their changes here.
	 */
	void onAnswerUpdate(){
		listener.onAnswerUpdate();
	}

	public interface Level1QuestionListener {
		void onAnswerUpdate();
	}
}

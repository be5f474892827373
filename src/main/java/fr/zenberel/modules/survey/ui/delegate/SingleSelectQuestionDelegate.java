/*
 * Shows a screen's options as a list of radio rows. The selected flag is stored on each Option. A
 * tap clears every flag, sets the tapped option's flag, rebinds the list and calls onAnswerUpdate.
 * getAnswer returns the first selected Option, and checkAnswer passes whatever is selected.
 */
package fr.zenberel.modules.survey.ui.delegate;

import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.model.Screen;

import java.util.List;

public class SingleSelectQuestionDelegate extends Level1QuestionDelegate {

	public SingleSelectQuestionDelegate(Screen screen, Level1QuestionDelegate.Level1QuestionListener listener){
		super(screen, listener);
	}

	@Override
	public View buildView(ViewGroup parent) {
		View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_question_list, parent, false);
		// The list is looked up by id, so the layout's RecyclerView must carry R.id.recycler_view.
		RecyclerView recyclerView=view.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(new SingleSelectQuestionDelegate.SingleSelectAdapter(screen));
		return view;
	}

	private class SingleSelectAdapter extends RecyclerView.Adapter<SingleSelectQuestionDelegate.SingleSelectAdapter.ItemViewHolder>{

		private final Screen screen;
		/**
		 * Shares the screen's list, so selection changes made here are what getAnswer sees.
		 */
		private final List<Screen.Option> options;

		SingleSelectAdapter(Screen screen){
			this.screen=screen;
			this.options=screen.getOptions();
		}

		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_list_single_item, parent, false);
			return new ItemViewHolder(v);
		}

		@Override
		public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
			Screen.Option option=options.get(position);
			itemViewHolder.textView.setText(option.getTitle());
			// The radio state is set from the model on every bind, so a recycled row does not keep
			// a stale check.
			itemViewHolder.radio.setChecked(option.isSelected());

			if(StringUtils.hasLength(option.getIcon())){
				itemViewHolder.icon.setVisibility(View.VISIBLE);
				Picasso.get()
						.load(ServerUtils.getIconUrlDependingOnScreenDPI(itemViewHolder.icon.getContext(),
								option.getIcon()))
						.into(itemViewHolder.icon);

			}
			else{
				// The icon is hidden here and shown again when a recycled row binds an option with an
				// icon.
				itemViewHolder.icon.setVisibility(View.GONE);
			}
		}

		@Override
		public int getItemCount() {
			return options.size();
		}


		class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
			public final ImageView icon;
			public final TextView textView;
			public final RadioButton radio;
			ItemViewHolder(View v){
				super(v);
				icon=v.findViewById(R.id.icon);
				textView=v.findViewById(R.id.text);
				radio=v.findViewById(R.id.radio);
				if(screen.getTheme()!=null){
					DrawableUtils.applyColorToImageView(screen.getTheme().getTextColor(), icon);
					textView.setTextColor(screen.getTheme().getTextColor());
					((AppCompatRadioButton)radio).setSupportButtonTintList(ColorStateList.valueOf(screen.getTheme().getTextColor()));
				}
				// The row and the radio button share this handler, so tapping either one selects
				// the row's option.
				v.setOnClickListener(this);
				radio.setOnClickListener(this);
			}
			@Override
			public void onClick(View v){
				// Flags are cleared first so that only the tapped option stays selected. For
				// options A, B, C with B selected, tapping C clears B and sets C.
				for(Screen.Option option : options){
					option.setSelected(false);
				}
				int pos=getAdapterPosition();
				// When the holder has no position (-1), no flag is set, so the tap leaves every
				// option deselected.
				if(pos>=0 && pos<options.size()){
					options.get(pos).setSelected(true);
				}
				// A full rebind is needed because the row that was checked before changes too.
				notifyDataSetChanged();
				onAnswerUpdate();
			}
		}
	}

	@Override
	public boolean hasUserAnswered(){
		return getAnswer()!=null;
	}

	@Override
	public Object getAnswer() {
		if(screen.getOptions()!=null){
			for(Screen.Option option : screen.getOptions()){
				if(option.isSelected()){
					return option;
				}
			}
		}
		return null;
	}

	@Override
	public boolean checkAnswer() {
		// Passes with or without a selection; hasUserAnswered is what reports whether a choice was
		// made.
		return true;
	}
}

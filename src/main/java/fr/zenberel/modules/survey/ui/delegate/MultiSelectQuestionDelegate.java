/*
 * Shows a screen's options as a checkbox list where any number of options can be ticked. The
 * selection is stored on the Option objects themselves. A tap flips the tapped option's flag,
 * rebinds the list and calls onAnswerUpdate. getAnswer rebuilds the answer by scanning the
 * screen's options, and the question passes once at least one option is ticked.
 */
package fr.zenberel.modules.survey.ui.delegate;

import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.model.Screen;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectQuestionDelegate extends Level1QuestionDelegate {

	public MultiSelectQuestionDelegate(Screen screen, Level1QuestionListener listener){
		super(screen, listener);
	}

	@Override
	public View buildView(ViewGroup parent) {
		View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_question_list, parent, false);

		// The cast requires the inflated layout's root to be the RecyclerView itself.
		RecyclerView recyclerView=(RecyclerView)view;
		recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(new MultiSelectAdapter(screen));
		return view;
	}

	private class MultiSelectAdapter extends RecyclerView.Adapter<MultiSelectQuestionDelegate.MultiSelectAdapter.ItemViewHolder>{

		private final Screen screen;
		/**
		 * This is the list the screen returns, so toggles made here are what getAnswer later
		 * reads.
		 */
		private final List<Screen.Option> options;

		MultiSelectAdapter(Screen screen){
			this.screen=screen;
			this.options=screen.getOptions();
		}

		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v=LayoutInflater.from(parent.getContext())
					.inflate(R.layout.survey_list_multiple_item, parent, false);
			return new ItemViewHolder(v);
		}


		@Override
		public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
			Screen.Option option=options.get(position);
			itemViewHolder.textView.setText(option.getTitle());
			// The checkbox state comes from the model on every bind, so a recycled row does not
			// show another option's tick.
			itemViewHolder.checkBox.setChecked(option.isSelected());
			if(StringUtils.hasLength(option.getIcon())){
				itemViewHolder.icon.setVisibility(View.VISIBLE);
				Picasso.get().load(ServerUtils.getIconUrlDependingOnScreenDPI(
						itemViewHolder.icon.getContext(),
						option.getIcon())).into(itemViewHolder.icon);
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
			final CheckBox checkBox;
			ItemViewHolder(View v){
				super(v);
				icon=v.findViewById(R.id.icon);
				textView=v.findViewById(R.id.text);
				checkBox=v.findViewById(R.id.checkbox);
				// The theme tint is applied once when the holder is created and carries over to
				// every row the holder later binds.
				if(screen.getTheme()!=null){
					DrawableUtils.applyColorToImageView(screen.getTheme().getTextColor(), icon);
					textView.setTextColor(screen.getTheme().getTextColor());
					((AppCompatCheckBox)checkBox).setSupportButtonTintList(ColorStateList.valueOf(screen.getTheme().getTextColor()));
				}
				// The row and the checkbox share this handler, so tapping either one toggles the
				// option.
				v.setOnClickListener(this);
				checkBox.setOnClickListener(this);
			}
			@Override
			public void onClick(View v){
				try{
					// getAdapterPosition returns -1 while the row has no position. get then
					// throws, and the catch drops the tap.
					Screen.Option option=options.get(getAdapterPosition());
					option.setSelected(!option.isSelected());
					// Rebinding resets each checkbox to its model flag, so the tick follows the
					// option rather than the widget's own toggle.
					notifyDataSetChanged();
					onAnswerUpdate();
				}catch(IndexOutOfBoundsException e){}
			}
		}
	}

	@Override
	public boolean hasUserAnswered(){
		return ((List)getAnswer()).size()>0;
	}

	@Override
	public Object getAnswer() {
		// Builds a new list of the selected Option objects in screen order; a null option list
		// gives an empty result. With options A, B, C and only A and C ticked, the result is A and
		// C, so the size is 2.
		List<Screen.Option> selectedOptions=new ArrayList<>();
		List<Screen.Option> options=screen.getOptions();
		if(options!=null){
			for(Screen.Option option : options){
				if(option.isSelected()){
					selectedOptions.add(option);
				}
			}
		}
		return selectedOptions;
	}

	@Override
	public boolean checkAnswer() {
		return hasUserAnswered();
	}
}

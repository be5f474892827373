/*
 * Drives a single-item detail block inside a given root view. displayItem fills the title and
 * optional description, wires the select button to report the item to the list listener, and makes
 * the block visible. The close button hides the block again and notifies the OnClose callback.
 */
package fr.zenberel.modules.common.item;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.item.core.model.BaseItem;
import fr.zenberel.modules.common.utils.StringUtils;

class ItemBlockDelegate {

	private final ItemListAdapter.ItemListAdapterListener listener;
	private final View root;
	private final OnClose callback;
	private final TextView title;
	private final TextView description;
	private final View select;

	ItemBlockDelegate(ItemListAdapter.ItemListAdapterListener pListener, View pRoot, OnClose pCallback) {
		listener = pListener;

		root = pRoot;
		callback = pCallback;
		title = (TextView) root.findViewById(R.id.title);
		View close = root.findViewById(R.id.close);
		description = (TextView) root.findViewById(R.id.description);
		select = root.findViewById(R.id.select);

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}

	void displayItem(@NonNull final BaseItem item) {
		title.setText(item.getTitle());

		if (StringUtils.hasLength(item.getDescription())) {
			description.setText(item.getDescription());
			description.setVisibility(View.VISIBLE);
		} else {
			description.setVisibility(View.GONE);
		}


		// The select handler is replaced on each call, so it reports the most recently displayed
		// item.
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemSelected(item);
			}
		});

		show();
	}

	private void show() {
		root.setVisibility(View.VISIBLE);
	}

	/**
	 * Also run by the close button; the callback fires on every hide, even if the block was
	 * already hidden.
	 */
	void hide() {
		root.setVisibility(View.GONE);
		callback.onClose();
	}


	interface OnClose {
		void onClose();
	}

}

/*
 * Binds Playlist items to RecyclerView rows. Each row shows a title, an optional description, the
 * video count (as text and as an overlay on the picture) and a thumbnail loaded through Picasso.
 * onCreateViewHolder inflates one row per holder. onBindViewHolder sets every view of a recycled
 * holder again, so values left by a previous playlist are overwritten. Row clicks go through the
 * holder to fireOnClick with its current adapter position.
 */
package fr.zenberel.modules.video.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.DeviceUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.video.R;
import fr.zenberel.modules.video.core.model.Playlist;
import fr.zenberel.modules.video.core.model.Thumbnail;

public class ChannelAdapter extends ArrayListRecyclerAdapter<Playlist, ChannelAdapter.ViewHolder> {

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_channel_item, parent, false);

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		Playlist playlist = getItem(position);

		holder.name.setText(playlist.getTitle());
		holder.description.setText(playlist.getDescription());
		// The count string resource takes the playlist's video count as its format argument.
		holder.count.setText(holder.count.getContext().getString(R.string.video_channel_count, playlist.getVideosCount()));

		// A null or empty description hides the view with GONE, so it takes no space in the row.
		int visibilityDescription = StringUtils.hasLength(playlist.getDescription()) ? View.VISIBLE : View.GONE;
		holder.description.setVisibility(visibilityDescription);

		holder.pictureOverlayText.setText(String.valueOf(playlist.getVideosCount()));
		// The spinner and grey placeholder stay until the Picasso callback, which clears them
		// whether the load succeeds or fails.
		holder.loadingProgress.setVisibility(View.VISIBLE);
		holder.pictureImage.setBackgroundResource(android.R.color.darker_gray);

		// The device width selects the thumbnail size. getBestThumbnail may return null, which
		// falls through to the else branch.
		int width = DeviceUtils.getDeviceWidth(holder.pictureImage.getContext());
		Thumbnail thumbnail = playlist.getBestThumbnail(width);

		if (thumbnail != null && StringUtils.hasLength(thumbnail.getUrl())) {

			// Resizes to the row's picture dimensions, only scaling larger sources down, then
			// crops to fill.
			Picasso.get()
					.load(thumbnail.getUrl())
					.resizeDimen(R.dimen.video_channel_item_picture_width, R.dimen.video_channel_item_picture_height)
					.onlyScaleDown()
		            .centerCrop()
					.into(holder.pictureImage, new Callback() {
						@Override
						public void onSuccess() {
							holder.loadingProgress.setVisibility(View.GONE);
							holder.pictureImage.setBackgroundColor(Color.BLACK);
						}

						@Override
						public void onError(Exception e) {
							holder.loadingProgress.setVisibility(View.GONE);
							holder.pictureImage.setBackgroundColor(Color.BLACK);
						}
					});

		} else {
			// Cancelling matters for recycled holders. A request started for an earlier playlist
			// could otherwise finish later and draw its image into this row.
			Picasso.get().cancelRequest(holder.pictureImage);
			holder.pictureImage.setImageDrawable(null);
			holder.loadingProgress.setVisibility(View.GONE);
			holder.pictureImage.setBackgroundColor(Color.BLACK);
		}
	}

	/**
	 * Looks up the row's views once and reports clicks on the whole row.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		final TextView name;
		final TextView description;
		final TextView count;
		final TextView pictureOverlayText;
		final View loadingProgress;
		final ImageView pictureImage;

		ViewHolder(View view) {
			super(view);

			name = (TextView) view.findViewById(R.id.name);
			description = (TextView) view.findViewById(R.id.description);
			count = (TextView) view.findViewById(R.id.count);
			pictureOverlayText = (TextView) view.findViewById(R.id.pictureOverlayText);
			loadingProgress = view.findViewById(R.id.loadingProgress);
			pictureImage = (ImageView) view.findViewById(R.id.pictureImage);

			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {

			fireOnClick(getAdapterPosition());
		}
	}
}

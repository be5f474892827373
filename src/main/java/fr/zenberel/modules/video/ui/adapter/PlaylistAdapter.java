/*
 * Binds Video items to RecyclerView rows showing duration, title, publish date, a platform icon, a
 * share button and a thumbnail. A play icon appears once the thumbnail settles. The share button
 * is hidden when ClientConfig reports kiosk mode; otherwise it shares the video's title and URL.
 * The thumbnail goes through these steps: a grey placeholder and spinner first, then a black
 * background and the play icon once Picasso succeeds or fails. Without a usable thumbnail, that
 * final state is set at once. Row clicks go to fireOnClick with the holder's adapter position.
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

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.DeviceUtils;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.video.R;
import fr.zenberel.modules.video.core.model.Thumbnail;
import fr.zenberel.modules.video.core.model.Video;

public class PlaylistAdapter extends ArrayListRecyclerAdapter<Video, PlaylistAdapter.ViewHolder> {

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_playlist_item, parent, false);

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final PlaylistAdapter.ViewHolder holder, int position) {

		final Video item = getItem(position);

		// A zero-length duration shows as an empty string rather than a formatted zero, so a
		// duration of 0 ms leaves lengthText blank.
		final String duration = item.getDuration().toStandardDuration().getMillis() > 0 ? DateUtils.formatDuration(item.getDuration()) : "";
		String date = DateUtils.formatFullDate(item.getPublishedDate());

		// Only the "dailymotion" platform sets an icon here; other values leave iconVideo as it
		// is.
		if ("dailymotion".equals(item.getPlateforme())) {
			holder.iconVideo.setBackgroundResource(R.drawable.logo_dailymotion);
		}

		holder.lengthText.setText(duration);
		holder.titleText.setText(item.getTitle());
		holder.publishText.setText(holder.publishText.getContext().getString(R.string.video_playlist_publishDate, date));
		
		// The kiosk flag is read from the ClientConfig singleton on every bind.
		boolean hideShareMenu = ClientConfig.getInstance().kiosk;
		
		if(hideShareMenu){
			holder.shareButton.setVisibility(View.GONE);
		} else {
			// The listener captures this bind's item, so rebinding a recycled holder replaces it
			// with one for the new video.
			holder.shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ShareUtils.shareUrlOrText(holder.shareButton.getContext(), item.getTitle(), item.getURL());
				}
			});
		}

		holder.loadingProgress.setVisibility(View.VISIBLE); 
		// The play icon stays hidden until the thumbnail settles, so it is not drawn over the grey
		// placeholder.
		holder.playImage.setVisibility(View.GONE);
		holder.pictureImage.setBackgroundResource(android.R.color.darker_gray);

		int width = DeviceUtils.getDeviceWidth(holder.pictureImage.getContext());
		Thumbnail thumbnail = item.getBestThumbnail(width);

		if (thumbnail != null && StringUtils.hasLength(thumbnail.getUrl())) {

			Picasso.get()
					.load(thumbnail.getUrl())
					.fit().centerCrop()
					.into(holder.pictureImage, new Callback() {
						@Override
						public void onSuccess() {
							holder.loadingProgress.setVisibility(View.GONE);
							holder.pictureImage.setBackgroundColor(Color.BLACK);
							holder.playImage.setVisibility(View.VISIBLE);
						}

						@Override
						public void onError(Exception e) {
							holder.loadingProgress.setVisibility(View.GONE);
							holder.pictureImage.setBackgroundColor(Color.BLACK);
							holder.playImage.setVisibility(View.VISIBLE);
						}
					});

		} else {
			// Cancels any request still pending from an earlier binding of this recycled holder,
			// so a late image cannot replace the cleared one.
			Picasso.get().cancelRequest(holder.pictureImage);
			holder.pictureImage.setImageDrawable(null);
			holder.loadingProgress.setVisibility(View.GONE);
			holder.pictureImage.setBackgroundColor(Color.BLACK);
			holder.playImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks up the row's views once and reports clicks on the whole row.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		final ImageView iconVideo;
		final View playImage;
		final TextView lengthText;
		final TextView titleText;
		final TextView publishText;
		final View shareButton;
		final View loadingProgress;
		final ImageView pictureImage;

		ViewHolder(View view) {
			super(view);
			iconVideo = (ImageView) view.findViewById(R.id.iconVideo);
			playImage = view.findViewById(R.id.playImage);
			lengthText = (TextView) view.findViewById(R.id.lengthText);
			titleText = (TextView) view.findViewById(R.id.titleText);
			publishText = (TextView) view.findViewById(R.id.publishText);
			shareButton = view.findViewById(R.id.shareButton);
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

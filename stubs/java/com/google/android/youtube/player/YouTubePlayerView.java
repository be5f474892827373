// Stand-in for the YouTube Android Player API (not served for this build): a plain view that shows the id of the
// video cued in it. It starts with any non-empty developer key and refuses an empty one.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView videoText;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        // Any context works here; the real view throws IllegalStateException unless its context is
        // a YouTubeBaseActivity.
        super(context, attrs);
        videoText = new TextView(context);
        videoText.setGravity(Gravity.CENTER);
        videoText.setTextColor(Color.WHITE);
        setBackgroundColor(Color.BLACK);
        addView(videoText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // The listener is called at once, before initialize returns; the real player view reports
        // back asynchronously.
        if (TextUtils.isEmpty(developerKey)) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
        } else {
            listener.onInitializationSuccess(this, new Player(), false);
        }
    }

    private class Player implements YouTubePlayer {

        private PlayerStateChangeListener listener;

        /** Shows the id, then tells the listener (set by then) that the video is loading and loaded. */
        @Override
        public void cueVideo(final String videoId) {
            videoText.setText(videoId);
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoading();
                        listener.onLoaded(videoId);
                    }
                }
            });
        }

        /** No controls are drawn, so every style looks the same. */
        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            this.listener = listener;
        }
    }
}

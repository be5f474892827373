/*
 * Full-screen YouTube playback screen. Once the views are bound, afterViews adds a back arrow that
 * finishes the activity. It then turns a video URL into its id and starts the player with the
 * Google key. On success, the video is cued and the shared idle timer is paused while loading or
 * playing, then restarted on end or error. On failure, a recovery dialog or a toast is shown.
 */
package fr.zenberel.components.youtube;

import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.thirdparty.Keystore;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Youtube Player activity for video playback
 */
@EActivity(resName = "video_video_activity")
public class VideoYoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    private static Pattern YOUTUBE_ID_PATTERN = Pattern.compile("^.*(?:(?:youtu\\.be\\/|v\\/|vi\\/|u\\/\\w\\/|embed\\/)|(?:(?:watch)?\\?v(?:i)?=|\\&v(?:i)?=))([^#\\&\\?]*).*");

    @Extra
    String videoId;

    @ViewById
    Toolbar toolbar;

    @ViewById
    YouTubePlayerView videoPlayer;

    /**
     * Runs when the view-change notification fires after setContentView, so toolbar and
     * videoPlayer are already bound.
     */
    @AfterViews
    void afterViews() {
        toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_left, null), Color.WHITE));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // When nothing is extracted, videoId is kept unchanged, so a bare id passed as the extra
        // is used as it is. videoId must be non-null here, because Pattern.matcher throws on null.
        String videoIdFound = extractYoutubeIdFromUrl(videoId);
        if (StringUtils.hasLength(videoIdFound)){
            videoId = videoIdFound;
        }
        // Initialization is asynchronous and reports back to this activity through one of the two
        // listener callbacks below.
        videoPlayer.initialize(Keystore.getKey(this, Keystore.ThirdParty.GOOGLE), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // When the player restored its own state, cueing is skipped so the restored playback is
        // not replaced. cueVideo loads the video without starting it.
        if (!wasRestored) {
            player.cueVideo(videoId);

            // In kiosk mode the minimal player style is used.
            if (ClientConfig.getInstance().kiosk) {
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
            }

            player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onLoading() {
                    AbstractActivity.cancelIdleTimer();
                }

                @Override
                public void onLoaded(String s) {
                    AbstractActivity.cancelIdleTimer();
                }

                @Override
                public void onAdStarted() {
                    AbstractActivity.cancelIdleTimer();
                }

                @Override
                public void onVideoStarted() {
                    AbstractActivity.cancelIdleTimer();
                }

                @Override
                public void onVideoEnded() {
                    AbstractActivity.startIdleTimer();
                }

                @Override
                public void onError(YouTubePlayer.ErrorReason errorReason) {
                    AbstractActivity.startIdleTimer();
                }
            });
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // A recoverable error shows the library's dialog with request code 1. Any other error
        // shows a long toast with the result's text.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, result.toString(), Toast.LENGTH_LONG).show();
        }
    }

    private static String extractYoutubeIdFromUrl(String url) {
        Matcher matcher = YOUTUBE_ID_PATTERN.matcher(url);
        if (matcher.matches()) {
            return matcher.group(1);
        }
        return null;
    }
}

/*
 * Turns a module's Source settings into either a channel screen or a playlist screen, and builds
 * the matching dynamic widget adapter the same way. Both builders choose by whether the source has
 * a channelId key; otherwise they read playlistId, and in both cases the platform comes from the
 * "plateform" key. startModule maps a DataModel to something to launch: a YouTube player intent
 * for VIDEO_YOUTUBE, a web result for VIDEO and VIDEO_DAILYMOTION, and null for any other type or
 * a null type.
 */
package fr.zenberel.modules.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.components.youtube.VideoYoutubeActivity_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.video.ui.ChannelFragment_;
import fr.zenberel.modules.video.ui.PlaylistFragment_;
import fr.zenberel.modules.video.ui.widget.VideoWidgetChannelAdapter_;
import fr.zenberel.modules.video.ui.widget.VideoWidgetPlaylistsAdapter_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Factory class for the Video module.
 */
public class ModuleVideoFactory extends BaseModuleFactory {

    /**
     * Source key that holds the platform label, passed as is to the fragments and adapters; it is
     * read under this exact spelling.
     */
    private static final String PLATFORM_NAME = "plateform";
    private static final String CHANNEL_ID = "channelId";
    private static final String PLAYLIST_ID = "playlistId";

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        // Channel wins when both keys are present; a source with neither key still falls to the
        // playlist branch with whatever getString returns for the missing playlistId.
        if (source.contains(CHANNEL_ID)) {
            return ChannelFragment_.builder()
                    .platform(source.getString(PLATFORM_NAME))
                    .channelId(source.getString(CHANNEL_ID)
                    );
        } else {
            return PlaylistFragment_.builder()
                    .platform(source.getString(PLATFORM_NAME))
                    .playlistId(source.getString(PLAYLIST_ID)
                    );
        }
    }

    @Override
    protected BaseWidgetAdapter buildDynamicWidgetAdapter(@NonNull Context context, @NonNull WidgetHolder widgetHolder) {
        Source source = widgetHolder.getSource();
        // Same rule as the fragment builder, so a given source gets a channel widget exactly when
        // it gets a channel screen.
        if (source.contains(CHANNEL_ID)) {
            return VideoWidgetChannelAdapter_.getInstance_(context)
                    .platform(source.getString(PLATFORM_NAME))
                    .id(source.getString(CHANNEL_ID)
                    );
        } else {
            return VideoWidgetPlaylistsAdapter_.getInstance_(context)
                    .platform(source.getString(PLATFORM_NAME))
                    .id(source.getString(PLAYLIST_ID)
                    );
        }
    }

    @Nullable
    @Override
    public Object startModule(@NonNull Context context, @NonNull DataModel dataModel, boolean withToolbar) {
        // The null check is needed because switching on a null enum throws a NullPointerException.
        if(dataModel.getType() != null) {
            switch (dataModel.getType()) {
                case VIDEO_YOUTUBE:
                    return VideoYoutubeActivity_.intent(context)
                            .videoId(dataModel.getId())
                            .get();
                // VIDEO and VIDEO_DAILYMOTION share this branch: the id is handed to DataModel.web
                // together with the name, instead of being played in the YouTube activity.
                case VIDEO:
                case VIDEO_DAILYMOTION:
                    return DataModel.web(context, dataModel.getId(), dataModel.getName(), withToolbar);
            }
        }
        // Reached for a null type and for every type not listed above, which is why the method is
        // @Nullable.
        return null;
    }

    @Override
    @NonNull
    public String getKey() {
        // Module key under which this factory is registered.
        return "video";
    }

}

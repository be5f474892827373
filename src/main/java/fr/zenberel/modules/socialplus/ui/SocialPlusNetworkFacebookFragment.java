/*
 * Facebook version of SocialPlusNetworkFragment: it supplies the injected Facebook adapter and
 * decides what tapping a post's picture opens.
 */
package fr.zenberel.modules.socialplus.ui;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.ui.FullScreenImageFragment_;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.socialplus.core.model.FacebookItem;
import fr.zenberel.modules.socialplus.ui.adapter.SocialPlusNetworkFacebookAdapter;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment
public class SocialPlusNetworkFacebookFragment extends SocialPlusNetworkFragment<FacebookItem> {

    @Bean
    SocialPlusNetworkFacebookAdapter adapter;

    @Override
    public SocialPlusNetworkFacebookAdapter getAdapter() {
        return adapter;
    }

    /**
     * Photo posts open the image full screen, with this fragment's title and no share menu. Other
     * posts open their link in the web UI, but only when the link is non-empty and kiosk mode is
     * off; otherwise the tap does nothing.
     */
    @Override
    public void onPictureImageClick(FacebookItem item) {
        if(FacebookItem.TYPE_PHOTO.equals(item.getType())) {
            startFragment(FullScreenImageFragment_.builder()
                    .overrideTitle(getTitle())
                    .url(item.getImageUrl())
                    .menuShareIsPresent(false));
        } else if (StringUtils.hasLength(item.getLink()) && !ClientConfig.getInstance().kiosk) {
            Config.showUi(this, DataModel.web(getContext(), item.getLink(), item.getFrom(), false));
        }
    }

}

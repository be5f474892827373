/*
 * Binds the generic network list to TwitterItem and gives it the Twitter adapter, which
 * AndroidAnnotations injects into the @Bean field.
 */
package fr.zenberel.modules.socialplus.ui;

import fr.zenberel.modules.socialplus.core.model.TwitterItem;
import fr.zenberel.modules.socialplus.ui.adapter.SocialPlusNetworkTwitterAdapter;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

/**
 * Twitter flavour of the network list.
 */
@EFragment
public class SocialPlusNetworkTwitterFragment extends SocialPlusNetworkFragment<TwitterItem> {

    @Bean
    SocialPlusNetworkTwitterAdapter adapter;

    /**
     * The narrowed return type lets callers use the Twitter adapter without a cast.
     */
    @Override
    public SocialPlusNetworkTwitterAdapter getAdapter() {
        return adapter;
    }
}

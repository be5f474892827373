/*
 * Binds the generic network list to InstagramItem and gives it the Instagram adapter, which
 * AndroidAnnotations injects into the @Bean field.
 */
package fr.zenberel.modules.socialplus.ui;

import fr.zenberel.modules.socialplus.core.model.InstagramItem;
import fr.zenberel.modules.socialplus.ui.adapter.SocialPlusNetworkInstagramAdapter;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

/**
 * Instagram flavour of the network list.
 */
@EFragment
public class SocialPlusNetworkInstragramFragment extends SocialPlusNetworkFragment<InstagramItem> {

    @Bean
    SocialPlusNetworkInstagramAdapter adapter;

    /**
     * Returns the injected field, which is null before injection has run.
     */
    @Override
    public SocialPlusNetworkInstagramAdapter getAdapter() {
        return adapter;
    }
}

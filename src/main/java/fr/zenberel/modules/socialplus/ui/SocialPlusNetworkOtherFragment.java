/*
 * Web-view fragment that loads the URL of the Network argument once views exist, and takes its
 * default title from the same Network. A missing URL or title yields null.
 */
package fr.zenberel.modules.socialplus.ui;

import fr.zenberel.modules.common.ui.BaseWebViewFragment;
import fr.zenberel.modules.socialplus.core.model.Network;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class SocialPlusNetworkOtherFragment extends BaseWebViewFragment {


    @FragmentArg
    Network network;


    @AfterViews
    void initViews() {
        load(network.getUrl() == null ? null : network.getUrl().get());
    }

    @Override
    public String getDefaultTitle() {
        return network.getTitle() == null ? null : network.getTitle().get();
    }
}

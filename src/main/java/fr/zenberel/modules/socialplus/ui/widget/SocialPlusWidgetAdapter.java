/*
 * Shows one page per social network in a flipping widget, with a like count on each page when one
 * is available. onLayoutFinished clears the widget and asks the manager for each network's account
 * data, passing a SocialNetworkCall that remembers which network it is for. Every success or
 * failure callback ends in refreshNetwork, which runs on the UI thread and builds the network's
 * page the first time it is reported. displayedNetworks is shared by these steps, so a network
 * that is reported again does not get a second page. networks(...) must be called before layout
 * finishes, because the loop reads that list.
 */
package fr.zenberel.modules.socialplus.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.FlippingWidgetAdapter;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.SocialPlusManager;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.core.model.NetworkInfos;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class SocialPlusWidgetAdapter extends FlippingWidgetAdapter {

    @Bean
    SocialPlusManager socialPlusManager;

    @RootContext
    Context context;

    /**
     * Set only through networks(); refreshNetwork checks it for null before reading its size.
     */
    private List<Network> networks;

    /**
     * Networks that already have a page in the widget; indexOf on it relies on how Network defines
     * equality.
     */
    private List<Network> displayedNetworks = new ArrayList<>();

    SocialPlusWidgetAdapter(Context context) {
        super(context);
    }

    @Override
    public void onLayoutFinished(WidgetHolder holder) {
        // The manager gets this widget's source id before any of the retrievals below start.
        socialPlusManager.setSourceId(args.getId());
        clearViews();
        // A fresh list to match clearViews, so every network counts as not shown and gets its page
        // again.
        displayedNetworks = new ArrayList<>();
        for (Network network : networks) {
            // Each network gets its own callback object, so each result can be matched to the page
            // it belongs to.
            socialPlusManager.retrieveUserAccounts(network, CacheStrategy.CACHE_THEN_ASYNC, new SocialNetworkCall(network));
        }
    }

    public SocialPlusWidgetAdapter networks(List<Network> networks) {
        this.networks = networks;
        return this;
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void refreshNetwork(@NonNull  Network network, @Nullable NetworkInfos networkInfos)
    {
        // Null infos come from the failure callback and count as zero likes, so the page keeps the
        // title that init set.
        long likes = networkInfos == null ? 0 : networkInfos.getLikes();

        // indexOf returns -1 only for a network with no page yet. For example, the first callback
        // for a network adds its page, and a second callback for the same network goes to the else
        // branch.
        if (-1 == displayedNetworks.indexOf(network)) {
            SocialPlusWidgetView socialView = SocialPlusWidgetView_.build(context);
            socialView.init(network, args.getId(), widgetView.getWidgetHolder().getTileView().getTextColor());
            // The count is passed to formatNumber as its decimal string, for example 1500 as
            // "1500", and the result fills the network's string resource.
            if (likes > 0) {

                switch (network.getType()) {
                    case INSTAGRAM:
                        socialView.setText(context.getString(R.string.lp_socialplus_optionnal_information_instagram, StringUtils.formatNumber(String.valueOf(likes))));
                        break;
                    case TWITTER:
                        socialView.setText(context.getString(R.string.lp_socialplus_optionnal_information_twitter, StringUtils.formatNumber(String.valueOf(likes))));
                        break;
                    case FACEBOOK:
                        socialView.setText(context.getString(R.string.lp_socialplus_optionnal_information_facebook, StringUtils.formatNumber(String.valueOf(likes))));
                        break;
                    default:
                        // Types without their own string show only the title, the same text that
                        // init set.
                        socialView.setText(network.getTitle() == null ? null : network.getTitle().get());
                        break;
                }
            }
            addViewToWidget(socialView);

            // Flipping starts only when more than one network is configured, because a single page
            // has nothing to flip to.
            if (networks != null && networks.size() > 1) {
                startFlipping();
            }

            if (widgetView != null) {
                widgetView.setLoadingState(false);
            }

            // Recorded only after the page is added, so a later callback for this network takes
            // the else branch.
            displayedNetworks.add(network);

        } else {
            // A repeated callback adds no page but still calls startFlipping.
            if (networks != null && networks.size() > 1) {
                startFlipping();
            }
        }
    }

    private class SocialNetworkCall implements CacheManager.CacheCallback<NetworkInfos> {

        private final Network network;

        private SocialNetworkCall(Network network) {
            this.network = network;
        }

        @Override
        public void onDataRetrieved(@NonNull NetworkInfos content, boolean fromCache, @Nullable Exception e) {
            // The fromCache and e arguments are ignored, so cached and fresh data are displayed
            // the same way.
            refreshNetwork(network, content);
        }

        @Override
        public void onDataNotRetrieved(Exception e) {
            refreshNetwork(network, null);
        }
    };

}

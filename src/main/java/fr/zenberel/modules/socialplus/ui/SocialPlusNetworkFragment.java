/*
 * Shows one social network's item list with a tinted action button and a follower-count label,
 * leaving the concrete adapter to subclasses through getAdapter. After the views are bound,
 * afterViews connects the adapter and its click listeners to the list, styles the button from the
 * network, and starts a cache-then-async load. load asks the manager for items and for account
 * information separately. The item callback drives the loading, data, empty or error state, while
 * the account callback only fills the label. Item clicks open a comments dialog, a full-screen
 * image or a web page.
 */
package fr.zenberel.modules.socialplus.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.FullScreenImageFragment_;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.ui.WebViewFragment_;
import fr.zenberel.modules.common.utils.LinkUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThreadUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.SocialPlusManager;
import fr.zenberel.modules.socialplus.core.model.Item;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.core.model.NetworkInfos;
import fr.zenberel.modules.socialplus.ui.adapter.SocialPlusNetworkAdapter;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class SocialPlusNetworkFragment<E extends Item>
        extends BaseRecyclerViewFragment
        implements SocialPlusNetworkAdapter.OnCommentsButtonClickListener<E>, SocialPlusNetworkAdapter.OnPictureImageClickListener<E>, LinkUtils.OnLinkClickListener {

    /**
     * Tag under which the comments dialog is added to the fragment manager.
     */
    private static final String COMMENTS_DIALOG = "COMMENTS_DIALOG";

    @Bean
    SocialPlusManager socialPlusManager;
    @Bean
    AnalyticsHelper analyticsHelper;

    /**
     * Set from getAdapter in afterViews and null until then.
     */
    private SocialPlusNetworkAdapter<E> adapter;

    /**
     * Read without null checks in afterViews, load and the callbacks, so it must be supplied as an
     * argument.
     */
    @FragmentArg
    Network network;

    @ViewById
    LinearLayout background;

    @ViewById
    TextView actionLabel;

    @ViewById
    TextView optionalInformation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.lp_socialplus_action_button, container, false);
    }

    @Override
    protected void afterViews() {
        // Each subclass supplies its own adapter; this fragment handles that adapter's comments,
        // picture and link clicks.
        adapter = getAdapter();
        adapter.setOnCommentsButtonClickListener(this);
        adapter.setOnPictureImageClickListener(this);
        adapter.setOnLinkClickListener(this);
        recyclerView.setAdapter(adapter);

        // Hide the action button in kiosk mode.
        if (ClientConfig.getInstance().kiosk) {
            // Only visibility changes in kiosk mode; the background is still styled and the label
            // still set below.
            background.setVisibility(View.GONE);
        }
        UiUtils.createSelector(background, network.getTileBackgroundColor());

        // Label text and left-hand logo both come from resource ids held by the network's type.
        actionLabel.setText(getString(network.getType().actionLabelRes));
        actionLabel.setCompoundDrawablesWithIntrinsicBounds(network.getType().actionLogoRes, 0, 0, 0);

        // Load data
        load(CacheStrategy.CACHE_THEN_ASYNC);
    }

    @Override
    protected void load(int strategy) {
        // LOADING is set first; only the item request changes the state afterwards, while the
        // account request affects the label alone.
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        socialPlusManager.retrieveItems(network, strategy, new CacheCallbackNetworkItemsFetchedEvent());
        socialPlusManager.retrieveUserAccounts(network, strategy, new CacheCallbackNetworkAccountFetchedEvent());
    }

    public abstract SocialPlusNetworkAdapter<E> getAdapter();

    @Override
    public String getDefaultTitle() {
        // Returns null when the network has no title rather than failing on get().
        return network.getTitle() == null ? null : network.getTitle().get();
    }

    @Override
    public void onCommentsButtonClick(E item) {
        // A new dialog is built for each click, carrying the network and the clicked item.
        SocialPlusCommentsDialogFragment_
                .builder()
                .network(network)
                .item(item)
                .build()
                .show(getFragmentManager(), COMMENTS_DIALOG);
    }

    @Override
    public void onPictureImageClick(E item) {
        // Reuses this fragment's current title for the image screen and disables its share menu.
        startFragment(
                FullScreenImageFragment_
                        .builder()
                        .overrideTitle(this.getTitle())
                        .url(item.getImageUrl())
                        .menuShareIsPresent(false)
        );
    }

    @Override
    public void onLinkClick(URLSpan span) {
        startFragment(
                WebViewFragment_
                        .builder()
                        .url(span.getURL())
        );
    }

    /**
     * Runs on the main thread, directly when already there, and is skipped once the view is
     * destroyed. The cast to List<E> is unchecked, so callers must pass items of the subclass's
     * type. For example, 3 items select DATA and an empty list selects EMPTY.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void updateAdapter(List<? extends Item> items) {
        adapter.replaceAll((List<E>) items);
        stateDelegate.setState(items.size() > 0 ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.EMPTY);
    }

    private class CacheCallbackNetworkItemsFetchedEvent implements CacheManager.CacheCallback<List<? extends Item>> {

        @Override
        public void onDataRetrieved(@NonNull final List<? extends Item> event, boolean fromCache, @Nullable Exception exception) {
            ThreadUtils.executeOnUi(new Runnable() {
                @Override
                public void run() {
                    updateAdapter(event);
                }
            });
        }

        @Override
        public void onDataNotRetrieved(Exception exception) {
            // A failed item request shows the error state; nothing is retried here.
            stateDelegate.setState(UIStateDelegate.UIState.ERROR);
        }

    }

    private class CacheCallbackNetworkAccountFetchedEvent implements CacheManager.CacheCallback<NetworkInfos> {

        @Override
        public void onDataRetrieved(@NonNull final NetworkInfos networkInfos, boolean fromCache, @Nullable Exception exception) {
            ThreadUtils.executeOnUi(new Runnable() {
                @Override
                public void run() {
                    // The field is nulled when the view is destroyed, so a callback arriving after
                    // that does nothing.
                    if (optionalInformation != null) {

                        // A count of -1 leaves the label's visibility unchanged.
                        long likes = networkInfos.getLikes();
                        if (likes!=-1){
                            optionalInformation.setVisibility(View.VISIBLE);
                        }

                        // Set label based on network type.
                        switch (network.getType()) {
                            case TWITTER:
                                optionalInformation.setText(getString(R.string.lp_socialplus_optionnal_information_twitter, StringUtils.formatNumber(String.valueOf(likes))));
                                break;
                            case FACEBOOK:
                                optionalInformation.setText(getString(R.string.lp_socialplus_optionnal_information_facebook, StringUtils.formatNumber(String.valueOf(likes))));
                                break;
                            case INSTAGRAM:
                                optionalInformation.setText(getString(R.string.lp_socialplus_optionnal_information_instagram, StringUtils.formatNumber(String.valueOf(likes))));
                                break;
                        }
                    }

                }
            });
        }

        @Override
        public void onDataNotRetrieved(Exception exception) {

        }

    }

}

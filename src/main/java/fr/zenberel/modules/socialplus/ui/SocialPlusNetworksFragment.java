/*
 * Shows the networks passed in as an argument and opens the matching network screen when one is
 * tapped. afterViews hands the source id to the manager and the adapter, fills the adapter from
 * the argument list and shows the data state directly, since nothing is loaded. A tap logs an
 * analytics event carrying the network type, then starts whatever builder the factory returns.
 */
package fr.zenberel.modules.socialplus.ui;

import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.socialplus.ModuleSocialPlusFactory;
import fr.zenberel.modules.socialplus.core.SocialPlusManager;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.ui.adapter.SocialPlusNetworksAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.api.builder.FragmentBuilder;

@EFragment
public class SocialPlusNetworksFragment extends BaseRecyclerViewFragment implements ArrayListRecyclerAdapter.OnClickListener<Network> {

    @Bean
    SocialPlusManager socialPlusManager;
    @Bean
    AnalyticsHelper analyticsHelper;
    @FragmentArg
    ArrayList<Network> networks;

    /**
     * Created with the fragment instance, so it outlives each view and is refilled in every
     * afterViews call.
     */
    private final SocialPlusNetworksAdapter adapter = new SocialPlusNetworksAdapter();

    @Override
    protected String getDefaultTitle() {
        return null;
    }

    @Override
    protected void afterViews() {
        this.socialPlusManager.setSourceId(this.sourceId);
        this.adapter.buildUrl(this.sourceId);
        this.adapter.setOnClickListener(this);
        this.adapter.replaceAll(this.networks);
        this.recyclerView.setAdapter(adapter);
        // Refresh is turned off and the state set straight to DATA because the list comes entirely
        // from arguments.
        this.setEnabledSwipeRefreshLayout(false);
        this.stateDelegate.setState(UIStateDelegate.UIState.DATA);
    }

    @Override
    public void onItemClick(int position, Network data) {
        HashMap<String, String> attributes = new HashMap<>();
        // The event records the network type as its toString() value under the key "Type".
        attributes.put("Type", data.getType().toString());
        this.analyticsHelper.event("Social+", "click", attributes);

        FragmentBuilder networkFragment = ModuleSocialPlusFactory.getNetworkFragment(data);
        // When the factory returns null for a network, the tap has no effect beyond the analytics
        // event.
        if (networkFragment != null) {
            this.startFragment(networkFragment);
        }
    }

    @Override
    protected void load(int page) {

    }
}

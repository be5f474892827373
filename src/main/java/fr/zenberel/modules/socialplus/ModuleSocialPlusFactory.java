/*
 * Turns the module's configuration source into screens and widgets for a list of social networks.
 * Both entry points parse the "networks" array of the source into Network objects through one
 * shared parser. The screen path keeps every parsed type, while the widget path drops OTHER
 * entries. A screen whose source yields exactly one network opens that network's own page, chosen
 * by getNetworkFragment. Any other count opens the list page.
 */
package fr.zenberel.modules.socialplus;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.config.ConfigArray;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworkFacebookFragment_;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworkInstragramFragment_;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworkOtherFragment_;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworkTwitterFragment_;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworksFragment_;
import fr.zenberel.modules.socialplus.ui.widget.SocialPlusWidgetAdapter_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleSocialPlusFactory extends BaseModuleFactory {

    /**
     * Zero networks or several networks give the list page with every parsed network. So does a
     * single network for which getNetworkFragment yields null. Only one network with a matching
     * fragment gets its own page.
     */
    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {

        FragmentBuilder fragmentBuilder = null;

        // Passing false keeps OTHER networks, so they can still appear in the list or as a generic
        // single page.
        ArrayList<Network> networks = buildNetworksFromArgs(source, false);

        // Network: display single Network page if one is defined
        if (networks.size() == 1) {

            Network network = networks.get(0);
            fragmentBuilder = getNetworkFragment(network);

        }
        // Also reached when the lone network had no matching fragment, so this method falls back
        // to the list rather than returning that null.
        if (fragmentBuilder == null) {

            // Else display a list of all networks
            fragmentBuilder = SocialPlusNetworksFragment_.builder().networks(networks);
        }
        return fragmentBuilder;
    }

    /**
     * Each call parses the holder's source afresh. An empty list is handed to the adapter as is
     * when nothing survives the filter.
     */
    @Override
    public BaseWidgetAdapter buildDynamicWidgetAdapter(@NonNull Context context, @NonNull WidgetHolder widgetHolder) {

        // Retrieving networks but excluding OTHER types
        ArrayList<Network> networks = buildNetworksFromArgs(widgetHolder.getSource(), true);

        return SocialPlusWidgetAdapter_.getInstance_(context).networks(networks);
    }

    /**
     * Reads the entries of the source's "networks" array in order and returns a new list, never
     * null. A null source or a missing array gives an empty list. Entries whose type
     * Network.Type.fromName cannot map are logged and skipped. With excludeUnknownTypes set, OTHER
     * entries are skipped without a log. Duplicate entries are kept.
     */
    private ArrayList<Network> buildNetworksFromArgs(final Source source, final boolean excludeUnknownTypes) {

        final ArrayList<Network> networks = new ArrayList<>();
        if (source != null) {

            List<ConfigArray> networksArray = source.getArray("networks");
            if (networksArray == null) return networks;

            for (ConfigArray networkSource : networksArray) {
                // Network type
                String type = networkSource.getString("type");
                Network.Type networkType = Network.Type.fromName(type);
                if (networkType == null) {
                    Logger.warn("Couldn't parse network's type %s", type);
                    continue;
                }

                if (excludeUnknownTypes && networkType == Network.Type.OTHER) continue;

                // Network id
                Long id = networkSource.getLong("id", 0L);

                // Network key
                LocalizedString key = networkSource.getLocalizedString("key");
                // Network name
                LocalizedString name = networkSource.getLocalizedString("name");
                // Network url
                LocalizedString url = networkSource.getLocalizedString("url");
                // Network text color
                int textColor = ColorUtils.parseColor(networkSource.getString("textColor"), Color.BLACK);
                // Network tile color
                int tileColor = ColorUtils.parseColor(networkSource.getString("tileBackgroundColor"));
                // Network tile icon
                String tileIcon = networkSource.getString("tileIcon");
                // Network icon
                String icon = networkSource.getString("icon");

                // The id falls back to 0L when absent. The text color is parsed with Color.BLACK
                // as its fallback argument, while the tile color is parsed with no explicit
                // fallback.
                Network network = new Network(networkType, key, id, name, url, textColor, tileColor, tileIcon, icon);
                networks.add(network);
            }
        }
        return networks;
    }

    /**
     * Any network with a url, whatever its type, goes to the generic page, and so does every OTHER
     * network. Only a Facebook, Twitter or Instagram network without a url gets its native page. A
     * type the switch does not list leaves the result null. It is static so it can be called
     * without a factory instance.
     */
    @Nullable
    public static FragmentBuilder<?, ? extends AbstractModuleFragment> getNetworkFragment(Network network) {
        FragmentBuilder fragmentBuilder = null;

        // If network has a specific url, do not build the native components
        if (network.getUrl() != null || network.getType() == Network.Type.OTHER) {
            fragmentBuilder = SocialPlusNetworkOtherFragment_.builder().network(network);

        } else {

            // Building network fragment
            switch (network.getType()) {
                case FACEBOOK:
                    fragmentBuilder = SocialPlusNetworkFacebookFragment_.builder().network(network);
                    break;

                case TWITTER:
                    fragmentBuilder = SocialPlusNetworkTwitterFragment_.builder().network(network);
                    break;

                case INSTAGRAM:
                    fragmentBuilder = SocialPlusNetworkInstragramFragment_.builder().network(network);
                    break;

                case OTHER:
                    fragmentBuilder = SocialPlusNetworkOtherFragment_.builder().network(network);
                    break;
            }
        }
        return fragmentBuilder;
    }

    @NonNull
    @Override
    public String getKey() {
        return "socialplus";
    }
}

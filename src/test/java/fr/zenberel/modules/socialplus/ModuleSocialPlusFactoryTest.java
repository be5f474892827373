/*
 * Checks which fragment ModuleSocialPlusFactory builds for a source, given the networks stored
 * under its "networks" key. Helpers build each network as a ConfigArray of type, English key and
 * optional url; open wraps them in a source with id 107 and asks the factory for its fragment
 * builder, and listed reads the list fragment's serialized networks back. No networks or several
 * give the list fragment, one gives a fragment chosen by its type, and a url sends any type to the
 * web page fragment.
 */
package fr.zenberel.modules.socialplus;

import android.content.Context;
import android.support.v4.app.Fragment;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.ConfigArray;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworkFacebookFragment_;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworkInstragramFragment_;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworkOtherFragment_;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworkTwitterFragment_;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworksFragment_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Which screen a Social+ source opens, by its networks.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleSocialPlusFactoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ModuleSocialPlusFactory factory = new ModuleSocialPlusFactory();

    /**
     * The client configuration is set before each test, ahead of any factory call.
     */
    @Before
    public void configure() {
        ClientConfig.set(new ClientConfig(3783, "http://127.0.0.1:1/cms/api", ClientConfig.CUSTOMER_MOUNTAIN, 0, ClientConfig.SKI_RESORT_AREA_EU,
                false, ClientConfig.UNIT_MEASUREMENT_METERS, ClientConfig.UNIT_TEMPERATURE_CELSIUS, ClientConfig.MODE_APP, false));
    }

    private static LocalizedString text(String value) {
        LocalizedString text = new LocalizedString();
        text.put("en", value);
        return text;
    }

    /**
     * A null url leaves the url field out entirely rather than storing null under it.
     */
    private static ConfigArray network(String type, String key, String url) {
        ConfigArray network = new ConfigArray();
        network.put("type", type);
        network.put("key", text(key));
        if (url != null) {
            network.put("url", text(url));
        }
        return network;
    }

    private Fragment open(ConfigArray... networks) {
        Source source = new Source(107, factory, "Social");
        // With no arguments the source gets no networks key at all, which is expected to give an
        // empty list rather than fail.
        if (networks.length > 0) {
            source.put("networks", new ArrayList<>(Arrays.asList(networks)));
        }
        return factory.getFragmentBuilder(context, source).build();
    }

    @SuppressWarnings("unchecked")
    private static List<Network> listed(Fragment fragment) {
        assertTrue(fragment instanceof SocialPlusNetworksFragment_);
        return (List<Network>) fragment.getArguments().getSerializable("networks");
    }

    @Test
    public void noneOrSeveralNetworksOpenTheList() {
        assertTrue(listed(open()).isEmpty());
        List<Network> networks = listed(open(network("facebook", "resort", null), network("twitter_web", "resort", null)));
        // The second network's type "twitter_web" is expected to read as TWITTER.
        assertEquals(Network.Type.TWITTER, networks.get(1).getType());
        // The source id travels as a long argument under "sourceIdArg", here 107.
        assertEquals(107, open().getArguments().getLong("sourceIdArg"));
    }

    @Test
    public void aSingleNetworkOpensItsOwnFeed() {
        // The upper-case "FACEBOOK" still gives the Facebook fragment, so type names are matched
        // without regard to case.
        assertTrue(open(network("FACEBOOK", "resort", null)) instanceof SocialPlusNetworkFacebookFragment_);
        assertTrue(open(network("twitter", "resort", null)) instanceof SocialPlusNetworkTwitterFragment_);
        assertTrue(open(network("instagram", "42:resort", null)) instanceof SocialPlusNetworkInstragramFragment_);
        // A type that is none of these is a web page, at its key.
        Fragment other = open(network("blog", "http://127.0.0.1:8080/web/index.html", null));
        assertTrue(other instanceof SocialPlusNetworkOtherFragment_);
        Network network = (Network) other.getArguments().getSerializable("network");
        assertEquals("http://127.0.0.1:8080/web/index.html", network.getUrl().get());
    }

    @Test
    public void aNetworkWithAUrlOpensThatPage() {
        // A url takes priority over the type: a Facebook network with one opens the web page
        // fragment at that url.
        Fragment page = open(network("facebook", "resort", "http://127.0.0.1:8080/web/index.html"));
        assertTrue(page instanceof SocialPlusNetworkOtherFragment_);
        assertEquals("http://127.0.0.1:8080/web/index.html", ((Network) page.getArguments().getSerializable("network")).getUrl().get());
    }
}

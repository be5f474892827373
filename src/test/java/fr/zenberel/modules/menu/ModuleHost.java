/*
 * Activity that hosts one module fragment straight in android.R.id.content and records what that
 * fragment asks of its ModuleFragmentListener, so tests can check navigation without the app's
 * main screen. show attaches the fragment at once; openFragment and removeFragment only record, so
 * no navigation happens and tests read the outcome from opened and removed.
 */
package fr.zenberel.modules.menu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.config.ClientConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain activity hosting one module fragment for the tests of the menu, search and newsletter
 * screens: it keeps the fragments the module asks to open and counts the ones it asks to remove.
 */
public class ModuleHost extends AppCompatActivity implements ModuleFragmentListener {

    /**
     * Fragments asked for through openFragment, in call order; none of them is ever attached.
     */
    public final List<AbstractModuleFragment> opened = new ArrayList<>();
    /**
     * Running total of the counts passed to removeFragment; tests poll it until it turns non-zero
     * to learn that a module finished.
     */
    public int removed;

    /**
     * The build's client configuration (app 3783, a mountain customer) with the given root URL.
     */
    public static void setClientConfig(String rootUrl) {
        // Only the root URL varies from call to call; every other argument is fixed.
        ClientConfig.set(new ClientConfig(3783, rootUrl, ClientConfig.CUSTOMER_MOUNTAIN, 0, ClientConfig.SKI_RESORT_AREA_EU,
                false, ClientConfig.UNIT_MEASUREMENT_METERS, ClientConfig.UNIT_TEMPERATURE_CELSIUS, ClientConfig.MODE_APP, false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is found by name and set before super.onCreate so that it applies when the
        // window and its views are created.
        setTheme(getResources().getIdentifier("ZenberelBaseTheme", "style", getPackageName()));
        super.onCreate(savedInstanceState);
    }

    public void show(AbstractModuleFragment fragment) {
        // commitNow runs the transaction at once, so the fragment's views exist as soon as show
        // returns and tests can look them up straight away.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Override
    public void openFragment(AbstractModuleFragment fragment) {
        // Only recorded: the fragment is never shown.
        opened.add(fragment);
    }

    @Override
    public void removeFragment(int removeFragments) {
        removed += removeFragments;
    }
}

/*
 * Hosts a DashboardFragment for adding tiles to the dashboard whose id arrives in the launching
 * intent. The mode extra decides whether the toolbar shows an Up arrow, whether the header is
 * visible and whether a validate menu item appears. Leaving through back or validate calls
 * onComplete, which makes the fragment apply its changes. It then sets RESULT_OK carrying the
 * dashboard id for the caller.
 */
package fr.zenberel.modules.common.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.AppIdParser;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.ui.ToolbarDelegate;

public class DashboardAppendActivity extends AppCompatActivity {

    public static final String EXTRA_DASHBOARD_MODE = "dashboardMode";
    public static final String EXTRA_DASHBOARD_ID = "dashboardId";

    private DashboardFragment dashboardFragment;
    private int dashboardId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that inflated views use it.
        // It is looked up by style name from the parsed app id, then from ClientConfig's app id. A
        // result of 0 means no such style, which leaves the manifest theme in place.
        final String themeId = "ZenberelApp" + AppIdParser.getAppId();
        int resId = getResources().getIdentifier(themeId, "style", getPackageName());
        if (resId != 0) {
            setTheme(resId);
        } else {
            int resIdThme = getResources().getIdentifier("ZenberelApp" + ClientConfig.getInstance().appId, "style", getPackageName());
            if (resIdThme != 0) {
                setTheme(resIdThme);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_dashboard_append_activity);

        // MODE_APPEND is the default; it shows the Up arrow, MODE_FIRST_CUSTOMIZATION shows the
        // header and a validate item, and any other mode hides the toolbar icon.
        int mode = getIntent().getIntExtra(EXTRA_DASHBOARD_MODE, WidgetGridAdapter.MODE_APPEND);

        // Defaults to 0 when the extra is absent; this id is passed to the fragment and returned
        // in the result.
        dashboardId = getIntent().getIntExtra(EXTRA_DASHBOARD_ID, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarDelegate toolbarDelegate = new ToolbarDelegate(toolbar);
        toolbarDelegate.init(this, getResources().getString(R.string.lp_dashboard_add_services_title));
        final ActionBar supportActionBar = getSupportActionBar();

        if (mode == WidgetGridAdapter.MODE_APPEND) {
            if (supportActionBar != null) supportActionBar.setDisplayHomeAsUpEnabled(true);

        } else {
            // Every mode other than MODE_APPEND drops the toolbar icon.
            toolbarDelegate.setIcon(null);
        }

        View dashboard_header_layout = findViewById(R.id.dashboard_header_layout);
        if (dashboard_header_layout != null) {
            if (mode == WidgetGridAdapter.MODE_FIRST_CUSTOMIZATION) {
                dashboard_header_layout.setVisibility(View.VISIBLE);
                if (toolbar != null) {
                    ToolbarDelegate.setAppIcon(toolbar, R.string.app_name);
                }
            } else {
                dashboard_header_layout.setVisibility(View.GONE);
            }
        }
        // The fragment is added on the first create; after a configuration change the restored
        // one is reused.
        dashboardFragment = (DashboardFragment) this.getSupportFragmentManager().findFragmentById(R.id.container);
        if (dashboardFragment == null) {
            dashboardFragment = DashboardFragment.newInstance(dashboardId, mode, null);

            this.getSupportFragmentManager().beginTransaction().add(R.id.container, dashboardFragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {

        // Reads the mode again with the same default, so the menu matches the choice made in
        // onCreate.
        int mode = getIntent().getIntExtra(EXTRA_DASHBOARD_MODE, WidgetGridAdapter.MODE_APPEND);

        if (mode == WidgetGridAdapter.MODE_FIRST_CUSTOMIZATION) {

            getMenuInflater().inflate(R.menu.lp_common_validate, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The validate item exists only when onCreateOptionsMenu inflated it in
        // MODE_FIRST_CUSTOMIZATION.
        MenuItem item = menu.findItem(R.id.validate);
        if (item != null) {
            // Tints the validate item with the toolbar's default color before showing it.
            ToolbarDelegate.applyToolBarMenuItemDefaultColor(this, item);
            item.setVisible(true);
            return true;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Validate saves the changes and finishes the activity, just as Back does.
        if (itemId == R.id.validate) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // onComplete runs before super.onBackPressed so the result is set before the activity
        // finishes; a result set after finishing would not reach the caller.
        onComplete();
        super.onBackPressed();
    }

    private void goBack() {
        onComplete();
        finish();
    }

    /**
     * Uses the fragment assigned in onCreate, so it must not run before onCreate. Each call
     * applies the changes and overwrites the result.
     */
    public void onComplete() {
        dashboardFragment.applyChangesToDashboard();

        Intent intent = new Intent();
        intent.putExtra(EXTRA_DASHBOARD_ID, dashboardId);
        setResult(RESULT_OK, intent);
    }
}

/*
 * Shows a help screen whose header, footer and legal text are filled with the app's display name,
 * under a toolbar whose close icon ends the activity.
 */
package fr.zenberel.modules.settings.ui;

import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.settings.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "lp_settings_help")
public class HelpActivity extends AbstractActivity {

    @ViewById
    TextView header, footer, law;

    /**
     * Runs after the text views are bound, since initToolbar writes to them.
     */
    @AfterViews
    void afterViews() {
        setTitle(R.string.help_label);
        initToolbar();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is optional in the layout; without it, only setTitle applies help_label.
        if (toolbar != null) {
            new ToolbarDelegate(toolbar).init(this, R.string.help_label);
            toolbar.setNavigationIcon(DrawableUtils.getTintedDrawable(
                    ResourcesCompat.getDrawable(getResources(),
                            R.drawable.ic_appconfig_close, null),
                            ResourceUtil.getColor(this,
                                    R.attr.zenberel_style_navbar_color)));
        }
        // The name is resolved by resource name in the running package at run time, so it reads
        // that package's app_name rather than a string of this module. A missing entry yields id
        // 0, and getString then throws.
        String appName = getString(getResources().getIdentifier("app_name", "string", getPackageName())) ;
        header.setText(getResources().getString(R.string.help_label_header, appName));
        footer.setText(getResources().getString(R.string.help_label_footer, appName));
        // The legal text takes the name twice, as its first and second format arguments.
        law.setText(getResources().getString(R.string.help_label_law, appName, appName));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

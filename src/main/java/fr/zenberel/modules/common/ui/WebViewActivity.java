/*
 * Activity that shows a web page: once its views exist, it sets up the toolbar for back navigation
 * and places a WebViewFragment, built from the url extra and the overidedTitle value, in its
 * container.
 */
package fr.zenberel.modules.common.ui;

import android.support.v7.widget.Toolbar;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(resName = "zenberel_activity_web")
public class WebViewActivity extends AbstractActivity {

    @Extra
    String url;

    @AfterViews
    protected void afterViews() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        new ToolbarDelegate(toolbar)
                .init(this);

        // Uses replace, so a repeated afterViews swaps in a new fragment instead of stacking a
        // second one.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, WebViewFragment_.builder()
                        .url(url)
                        .overrideTitle(overidedTitle)
                        .build())
                .commit();
    }
}

/*
 * Hands the id and name extras, unchanged, to a new PDFFragment. The activity itself only sets up
 * the toolbar and swaps that fragment into the container.
 */
package fr.zenberel.components.pdf;

import android.support.v7.widget.Toolbar;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.ui.ToolbarDelegate;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Hosts a PDFFragment under a toolbar with back navigation; started by name by DataModel.pdf with
 * the "id" and "name" extras.
 */
@EActivity(resName = "zenberel_activity_web")
public class PDFActivity extends AbstractActivity {

    @Extra
    String id;

    @Extra
    String name;

    /**
     * Runs each time the content view is set. Each run commits a fresh PDFFragment with replace,
     * so the fragment that was in the container is swapped out.
     */
    @AfterViews
    protected void afterViews() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        new ToolbarDelegate(toolbar)
                .init(this);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, PDFFragment_.builder()
                        .id(id)
                        .name(name)
                        .build())
                .commit();
    }
}

/*
 * Abstract screen that lists categories as checkable rows under a master switch that selects or
 * clears them all, and returns the chosen ids to its caller. onCreate wires the views, shows the
 * loading state and calls the subclass's load(), which must later hand its results to publishData.
 * publishData then moves to the UI thread, fills the adapter, picks the data or empty state, syncs
 * the switch and rebuilds the menu. Selection lives in the CategoryCheckable objects held by the
 * adapter, which item clicks, the switch and selectFromIntent all change. The validate menu item
 * writes the selected ids to the result intent and finishes.
 */
package fr.zenberel.modules.common.category.checkable;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CategoryCheckableActivity extends AbstractActivity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Passed to setResult as the result code in save; callers read the ids under
     * SELECTED_CATEGORIES_IDS.
     */
    public static final int REQUEST_CODE = 44235;
    /**
     * Intent extra key used both for the incoming preselected ids read by selectFromIntent and for
     * the outgoing selected ids written by save.
     */
    public static final String SELECTED_CATEGORIES_IDS = "SELECTED_CATEGORIES_IDS";

    /**
     * Created only when the layout contains android.R.id.list; the other methods expect it to be
     * set.
     */
    private CategoryCheckableAdapter adapter;
    private SwitchCompat allCategoriesSelected;
    /**
     * Switches between the progress bar, the data view and the empty view.
     */
    private UIStateDelegate uiStateDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_common_category_checkable_activity);
        allCategoriesSelected = (SwitchCompat) findViewById(R.id.allCategoriesSelected);
        View progressBar = findViewById(R.id.progress_bar);
        View data = findViewById(R.id.data);
        View empty = findViewById(R.id.empty);
        uiStateDelegate = new UIStateDelegate(progressBar, data, empty);

        // Each header line is shown only when the subclass returns text that StringUtils.hasLength
        // accepts, otherwise it is GONE; the default getters return null, so both lines stay
        // hidden unless overridden.
        TextView shortDescriptionTextView = (TextView) findViewById(R.id.categoryHeaderTitle);
        TextView longDescriptionTextView = (TextView) findViewById(R.id.categoryHeaderDescription);
        String shortDescription = getShortDescription();
        if (shortDescriptionTextView != null) {
            if (StringUtils.hasLength(shortDescription)) {
                shortDescriptionTextView.setText(shortDescription);
                shortDescriptionTextView.setVisibility(View.VISIBLE);
            } else {
                shortDescriptionTextView.setVisibility(View.GONE);
            }
        }
        String longDescription = getLongDescription();
        if (longDescriptionTextView != null) {
            if (StringUtils.hasLength(longDescription)) {
                longDescriptionTextView.setText(longDescription);
                longDescriptionTextView.setVisibility(View.VISIBLE);
            } else {
                longDescriptionTextView.setVisibility(View.GONE);
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            ToolbarDelegate toolbarDelegate = new ToolbarDelegate(toolbar);
            toolbarDelegate.init(this);
            // The close icon is tinted with the theme's navbar color attribute before it becomes
            // the navigation icon.
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_appconfig_close, null);
            drawable = DrawableUtils.getTintedDrawable(drawable, ResourceUtil.getColor(this, R.attr.zenberel_style_navbar_color));
            toolbar.setNavigationIcon(drawable);
            toolbar.setTitle(getDefaultTitle());
        }

        ListView listView = (ListView) findViewById(android.R.id.list);
        if (listView != null) {
            adapter = new CategoryCheckableAdapter(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }

        // Loading is shown before load() is called so the screen shows progress while the subclass
        // fetches its data.
        setLoadingState(true);
        uiStateDelegate.setState(UIStateDelegate.UIState.LOADING);
        load();
    }

    /**
     * Makes each item's selection match the ids in the incoming SELECTED_CATEGORIES_IDS extra,
     * toggling only items whose state differs: a selected item whose id is absent is toggled off,
     * and an unselected item whose id is present is toggled on. Only items already in the adapter
     * are reconciled, so a subclass should call it after publishData has set them; without the
     * extra nothing changes.
     */
    protected void selectFromIntent() {
        ArrayList<String> selectedCategoriesIds = getIntent().getStringArrayListExtra(SELECTED_CATEGORIES_IDS);
        if (selectedCategoriesIds != null) {
            ArrayList<CategoryCheckable> items = adapter.getItems();
            if (items != null) {
                // position tracks the list index because toggleItemSelection is addressed by
                // position.
                int position = 0;
                for (CategoryCheckable item : items) {
                    if (item.isSelected()) {
                        if (!selectedCategoriesIds.contains(item.getId())) {
                            adapter.toggleItemSelection(position);
                        }
                    } else if (selectedCategoriesIds.contains(item.getId())) {
                        adapter.toggleItemSelection(position);
                    }
                    position++;
                }
            }
            refreshAllSelected();
        }
    }

    /**
     * Gets the title shown in the toolbar
     *
     * @return the title shown in the toolbar
     */
    @NonNull
    protected String getDefaultTitle() {
        Resources resources = getResources();
        return resources.getString(R.string.category_picker_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lp_common_validate, menu);
        ToolbarDelegate.applyToolBarMenuItemDefaultColor(this, menu.findItem(R.id.validate));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Validate is hidden while the adapter is empty; publishData calls invalidateOptionsMenu
        // so this runs again once items arrive.
        menu.findItem(R.id.validate).setVisible(adapter.getCount() > 0);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.validate) {
            // The result is stored before finish so the caller receives it.
            save();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.toggleItemSelection(position);
        // The switch is resynced because this toggle may complete or break the all-selected state.
        refreshAllSelected();
    }

    /**
     * Collects the ids of selected items in list order; when nothing is selected an empty list is
     * still put in the extra.
     */
    protected void save() {
        Intent intent = new Intent();
        List<CategoryCheckable> items = getItems();
        ArrayList<String> selectedCategoriesIds = new ArrayList<>();
        for (CategoryCheckable item : items) {
            if (item.isSelected()) {
                selectedCategoriesIds.add(item.getId());
            }
        }
        intent.putExtra(SELECTED_CATEGORIES_IDS, selectedCategoriesIds);
        setResult(REQUEST_CODE, intent);
    }

    /**
     * Subclasses fetch their categories here and must pass them to publishData; until then the
     * loading state stays shown. publishData may be called from a background thread, since it
     * posts its work to the UI thread.
     */
    protected abstract void load();

    protected void publishData(final List<CategoryCheckable> items) {
        // Skipped when the activity is finishing, so late results from load() do not touch a
        // closing screen. An empty list selects the EMPTY state, any other list the DATA state.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setLoadingState(false);
                    uiStateDelegate.setState(items.size() > 0 ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.EMPTY);
                    adapter.setItems(items);
                    refreshAllSelected();
                    invalidateOptionsMenu();
                }
            });
        }
    }

    /**
     * Read-only view over the adapter's live list: the list cannot be changed through it, but the
     * items' selection can, and later setItems calls show through it.
     */
    protected List<CategoryCheckable> getItems() {
        return Collections.unmodifiableList(adapter.getItems());
    }

    /**
     * The listener is detached while the switch is set so this programmatic change does not reach
     * onCheckedChanged, which would select or clear every item. For example, with three items of
     * which one is unselected, the switch becomes unchecked; were the listener still attached, all
     * three would be cleared. An empty list leaves selected true, so the switch shows checked.
     */
    private void refreshAllSelected() {
        allCategoriesSelected.setOnCheckedChangeListener(null);

        boolean selected = true;
        for (CategoryCheckable categoryCheckable : adapter.getItems()) {
            if (!categoryCheckable.isSelected()) {
                selected = false;
                break;
            }
        }
        allCategoriesSelected.setChecked(selected);
        allCategoriesSelected.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user changes reach here because refreshAllSelected detaches this listener;
        // afterwards every item matches the switch, so no resync is needed.
        adapter.setAllSelected(isChecked);
    }

    /**
     * Both description getters return null, which hides their header lines; subclasses override
     * them to show text.
     */
    @Nullable
    protected String getLongDescription() {
        return null;
    }

    @Nullable
    protected String getShortDescription() {
        return null;
    }
}

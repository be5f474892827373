/*
 * Shows one dashboard's widgets in a grid and lets the user move, remove or pick them, depending
 * on a mode number. onCreateView loads the dashboard by the id in the arguments, unless
 * setDashboard supplied one first. onViewCreated draws the background, builds the grid in
 * initRecyclerView and calls setMode. setMode rebuilds the widget list and switches dragging, the
 * pager swipe and the OK button on or off. Adapter callbacks record edits in dashboardEdited, and
 * the OK button or back key commits them. Results from the append and customization activities
 * come back through onActivityResult.
 */
package fr.zenberel.modules.common.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.BaseCustomizableActivity;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.dashboard.data.Dashboard;
import fr.zenberel.modules.common.dashboard.data.DashboardManager;
import fr.zenberel.modules.common.dashboard.helper.OnStartDragListener;
import fr.zenberel.modules.common.dashboard.helper.SimpleItemTouchHelperCallback;
import fr.zenberel.modules.common.navigation.NavigationListener;
import fr.zenberel.modules.common.tile.TileDecorator;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.IntentBuilder;

public class DashboardFragment extends Fragment implements WidgetGridAdapter.DashboardListener, OnStartDragListener {

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    private static final String EXTRA_ID = "extraId";
    private static final String EXTRA_MODE = "extraMode";

    /**
     * Request code that lets onActivityResult tell an append-activity result apart from a
     * widget-customization result.
     */
    private static final int APPEND_DASHBOARD_CODE = 7654;

    private RecyclerView recyclerView;
    private WidgetGridAdapter adapter;
    private View okButton;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Built by refreshDashboard for the current mode; onActivityResult searches it by UUID to find
     * the widget that was just customized.
     */
    private ArrayList<WidgetWrapper> widgetWrappers;
    private Dashboard dashboard;
    /**
     * Set by the delete and move callbacks; onEditModeComplete persists the adapter order only
     * when this is true, then clears it.
     */
    private boolean dashboardEdited;
    /**
     * Kept so initRecyclerView can remove the previous decoration before adding a new one.
     */
    private TileDecorator itemDecorator;
    /**
     * Set only by newInstance and not stored in the arguments, so a fragment the system recreates
     * has none; every use checks for null.
     */
    @Nullable
    private SwipeToRefresh pager;
    /**
     * -1 means no id was read from the arguments, as when setDashboard was used; refreshDashboard
     * then keeps the injected dashboard instead of reloading it.
     */
    private int dashboardId = -1;
    private int mode;

    /**
     * Passed to NavigationListener.startModule when a plain widget is clicked.
     */
    private boolean clearStack = true;

    /**
     * The pager is held directly on the instance, while the id and mode go through the arguments
     * Bundle.
     */
    public static DashboardFragment newInstance(int dashboardId, int mode, @Nullable SwipeToRefresh pager) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_ID, dashboardId);
        args.putInt(EXTRA_MODE, mode);
        DashboardFragment fragment = new DashboardFragment();
        fragment.setArguments(args);
        fragment.pager = pager;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read only when no dashboard was injected; a missing id falls back to 0.
        if (dashboard == null && getArguments() != null) {
            dashboardId = getArguments().getInt(EXTRA_ID, 0);
            mode = getArguments().getInt(EXTRA_MODE);

            dashboard = DashboardManager.getInstance().getDashboard(getContext(), dashboardId);
        }
        return inflater.inflate(R.layout.lp_dashboard_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view);

        if (savedInstanceState == null) {
            recyclerView.getRecycledViewPool().clear();
        }

        okButton = view.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // modes 1 and 2 are the move and edit modes
                if (mode == WidgetGridAdapter.MODE_MOVE || mode == WidgetGridAdapter.MODE_MOVE_REMOVE) {
                    onEditModeComplete();
                } else {
                    onAppendModeComplete();
                }
            }
        });

        ImageView background = view.findViewById(R.id.background);
        // With no dashboard, neither the adapter nor the mode is set up, so the grid stays empty.
        if (dashboard != null) {
            RequestCreator creator;
            // Uses the image matching the current orientation; a null RequestCreator means there
            // is no image, and the background view is left unchanged.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                creator = dashboard.getConfiguration().portraitImage.load(getContext(), false);
            } else {
                creator = dashboard.getConfiguration().landscapeImage.load(getContext(), false);
            }
            if (creator != null) {
                creator.fit().centerCrop().into(background);
            }

            initRecyclerView();
            setMode(mode);
        }
    }

    /**
     * Builds the adapter and the GridLayoutManager with the same column count from TileUtil. The
     * adapter's span lookup lets a widget cover several columns. The add-widget tile is built here
     * and handed to the adapter, but setMode decides whether it shows.
     */
    private void initRecyclerView() {
        adapter = new WidgetGridAdapter(this,
                TileUtil.convertPadding(getResources(), dashboard.getConfiguration().padding),
                dashboard.getDefaultRowHeight(),
                TileUtil.getColumnsNumber(getContext()));

        adapter.setDashboardListener(this);
        recyclerView.setAdapter(adapter);


        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), TileUtil.getColumnsNumber(getContext()));
        layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.removeItemDecoration(itemDecorator);
        itemDecorator = new TileDecorator(TileUtil.convertPadding(getResources(), dashboard.getConfiguration().padding));
        recyclerView.addItemDecoration(itemDecorator);

        View addWidgetView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.lp_dashboard_item_add, recyclerView, false);

        ImageView icon = addWidgetView.findViewById(R.id.icon);
        // The icon needs a non-empty URL, while the background below only needs a non-null one.
        if (StringUtils.hasLength(dashboard.getConfiguration().addWidgetIconUrl)) {
            Picasso
                    .get()
                    .load(ServerUtils.getIconUrlDependingOnScreenDPI(addWidgetView.getContext(), dashboard.getConfiguration().addWidgetIconUrl))
                    .into(icon);
        }
        // Tints the icon with the configured color, drawn over the icon's own pixels.
        if (dashboard.getConfiguration().addWidgetIconColor != null) {
            icon.setColorFilter(dashboard.getConfiguration().addWidgetIconColor, PorterDuff.Mode.SRC_ATOP);
        }

        ImageView background = addWidgetView.findViewById(R.id.background);
        if (dashboard.getConfiguration().addWidgetBackgroundUrl != null) {
            Picasso
                    .get()
                    .load(ServerUtils.getIconUrlDependingOnScreenDPI(addWidgetView.getContext(), dashboard.getConfiguration().addWidgetBackgroundUrl))
                    .into(background);
        }
        adapter.setAddButtonView(addWidgetView);
    }

    /**
     * Reloads the dashboard and fills widgetWrappers for the current mode. Display and both move
     * modes list the visible widgets, append lists the hidden ones, and first customization lists
     * the visible ones pre-selected followed by the hidden ones unselected. An unlisted mode
     * leaves the list empty.
     */
    private void refreshDashboard() {
        if (dashboardId >= 0) {
            dashboard = DashboardManager.getInstance().getDashboard(getContext(), dashboardId);
        }
        widgetWrappers = new ArrayList<>();

        switch (mode) {
            case WidgetGridAdapter.MODE_DISPLAY:
            case WidgetGridAdapter.MODE_MOVE:
            case WidgetGridAdapter.MODE_MOVE_REMOVE:
                for (WidgetHolder holder : dashboard.getVisibleWidgetHolders()) {
                    widgetWrappers.add(new WidgetWrapper(holder));
                }
                break;
            case WidgetGridAdapter.MODE_APPEND:
                for (WidgetHolder holder : dashboard.getInvisibleWidgetHolders()) {
                    widgetWrappers.add(new WidgetWrapper(holder));
                }
                break;
            case WidgetGridAdapter.MODE_FIRST_CUSTOMIZATION:
                for (WidgetHolder holder : dashboard.getVisibleWidgetHolders()) {
                    WidgetWrapper wrapper = new WidgetWrapper(holder);
                    wrapper.setSelected(true);
                    widgetWrappers.add(wrapper);
                }
                for (WidgetHolder holder : dashboard.getInvisibleWidgetHolders()) {
                    widgetWrappers.add(new WidgetWrapper(holder));
                }
                break;
        }

        // The cast requires TileUtil.reOrderData to return an ArrayList; it reorders the tiles for
        // the current column count before the adapter gets them.
        widgetWrappers = (ArrayList<WidgetWrapper>) TileUtil.reOrderData(widgetWrappers, true, TileUtil.getColumnsNumber(getContext()));

        adapter.replaceAll(widgetWrappers);
    }

    /**
     * A customizable source with an intent builder opens its customization screen, and
     * onActivityResult selects the widget afterwards. Otherwise the widget is selected at once.
     * The cast requires the holder to be a WidgetWrapper.
     */
    @Override
    public void onAddWidget(@NonNull WidgetHolder holder) {
        if (getActivity() != null) {
            IntentBuilder intentBuilder = null;
            if (holder.getSource().isCustomizable()) {
                intentBuilder = holder.getSource().getFactory().getCustomizableIntentBuilder(getActivity(), holder);
            }
            if (intentBuilder != null) {
                startActivityForResult(intentBuilder.get(), BaseCustomizableActivity.REQUEST_CODE);
            } else {
                adapter.selectWidget((WidgetWrapper) holder);

                showAddWidgetToast();
            }
        }
    }

    @Override
    public void onDeleteWidget(String widgetHolderUuid) {
        deleteWidget(widgetHolderUuid);
        dashboardEdited = true;
    }

    private void deleteWidget(String widgetHolderUuid) {
        dashboard.removeVisibleWidget(widgetHolderUuid);
    }

    @Override
    public void onWidgetMoved() {
        dashboardEdited = true;
    }

    /**
     * Long press works only in display mode. An EDIT customization setting enters move-and-remove
     * mode, MOVE enters move-only mode, and any other setting does nothing.
     */
    @Override
    public void onLongClick() {
        if (mode == WidgetGridAdapter.MODE_DISPLAY) {
            switch (dashboard.getConfiguration().customization) {
                case EDIT:
                    setMode(WidgetGridAdapter.MODE_MOVE_REMOVE);
                    break;
                case MOVE:
                    setMode(WidgetGridAdapter.MODE_MOVE);
                    break;
            }
        }
    }

    @Override
    public void onAddWidgetButtonClick() {
        // On RESULT_OK, onActivityResult calls setMode, which reloads the dashboard so widgets
        // added there appear.
        Intent intent = new Intent(getActivity(), DashboardAppendActivity.class);
        intent.putExtra("dashboardId", dashboardId);
        startActivityForResult(intent, APPEND_DASHBOARD_CODE);
    }

    @Override
    public void onWidgetClick(BaseWidgetView widgetView, WidgetHolder holder) {
        // A click after detach is dropped, since the activity-based handling below needs the
        // fragment attached.
        if (isDetached()) {
            Logger.warn("User managed to click on dashboard's widget while it's supposed to be detached. The event will be swallowed.");
            return;
        }
        // A widget's own click actions take precedence; otherwise the host activity must implement
        // NavigationListener to open the widget's module.
        if (widgetView.hasCustomClickActions()) {
            Logger.debug("widget custom click actions");
            widgetView.customClickActions((ModuleFragmentListener) getActivity());
        } else if (getActivity() != null) {
            ((NavigationListener) getActivity()).startModule(holder.getSource(), clearStack);
        }
    }

    /**
     * The mode is stored before refreshDashboard because the list it builds depends on it. The add
     * button shows only in display mode when the dashboard allows it.
     */
    private void setMode(int mode) {
        this.mode = mode;

        refreshDashboard();

        adapter.setMode(mode);
        adapter.setAddButtonVisible(mode == WidgetGridAdapter.MODE_DISPLAY && dashboard.showAddButton());

        // In either move mode a new ItemTouchHelper driven by the adapter enables dragging and the
        // pager is disabled; other modes detach the helper and re-enable the pager.
        if (mode == WidgetGridAdapter.MODE_MOVE || mode == WidgetGridAdapter.MODE_MOVE_REMOVE) {
            if (pager != null) {
                pager.setEnabled(false);
            }
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(recyclerView);
        } else {
            if (pager != null) {
                pager.setEnabled(true);
            }
            if (mItemTouchHelper != null) {
                mItemTouchHelper.attachToRecyclerView(null);
            }
        }
        okButton.setVisibility(mode == WidgetGridAdapter.MODE_MOVE || mode == WidgetGridAdapter.MODE_MOVE_REMOVE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Relies on a move mode having created mItemTouchHelper; before that the field is null.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Returns true when the back press was used to leave a move mode, so the caller should not
     * handle it further.
     */
    public boolean onBackPressed() {
        if (mode == WidgetGridAdapter.MODE_MOVE || mode == WidgetGridAdapter.MODE_MOVE_REMOVE) {
            onEditModeComplete();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The saved order comes from the adapter's current items, which reflect drags. Returning to
     * display mode rebuilds the list from the dashboard.
     */
    public void onEditModeComplete() {
        if (dashboardEdited) {
            dashboard.reOrder(adapter.getItems());
            dashboardEdited = false;
        }
        setMode(WidgetGridAdapter.MODE_DISPLAY);
    }

    /**
     * Inside DashboardAppendActivity the host is told to finish; in any other host only the
     * changes are applied.
     */
    private void onAppendModeComplete() {
        applyChangesToDashboard();
        if (getActivity() instanceof DashboardAppendActivity) {
            ((DashboardAppendActivity) getActivity()).onComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == APPEND_DASHBOARD_CODE && resultCode == Activity.RESULT_OK) {
            // Re-entering the same mode reloads the dashboard and rebuilds the list.
            setMode(mode);
        } else if (requestCode == BaseCustomizableActivity.REQUEST_CODE) {
            // A finished result must carry data with the response extras. The widget is matched by
            // holder UUID in widgetWrappers; an item id means the widget is customized, while
            // without one it is only selected. The toast shows even when no widget matched.
            if (resultCode == BaseCustomizableActivity.RESPONSE_CODE_FINISHED) {//Customized widget

                final String itemId = data.getStringExtra("responseItemIdArg");
                final String categoryId = data.getStringExtra("responseCategoryIdArg");
                final String widgetHolderId = data.getStringExtra("responseWidgetHolderUuidArg");

                List<WidgetWrapper> filteredList = Lists.newArrayList(Collections2.filter(widgetWrappers, new Predicate<WidgetWrapper>() {
                    @Override
                    public boolean apply(WidgetWrapper widget) {
                        return widget.getUuid().equals(widgetHolderId);
                    }
                }));

                if (!filteredList.isEmpty()) {
                    WidgetWrapper customizedWidget = filteredList.get(0);

                    if (itemId != null) {
                        customizeWidget(customizedWidget, categoryId, itemId);
                    } else {
                        adapter.selectWidget(customizedWidget);
                    }
                }

                showAddWidgetToast();
            } else {//Customization cancelled
                // Any other result code for this request, including a cancel, ends up here.
                Toast.makeText(getActivity(), R.string.lp_dashboard_widget_customization_cancelled, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showAddWidgetToast() {
        Toast.makeText(getContext(), R.string.lp_common_dashboard_add_widget, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the chosen item and category on the wrapper before selecting it, so the adapter holds
     * the customized values.
     */
    public void customizeWidget(WidgetWrapper widget, String categoryId, String itemId) {
        widget.setItemId(itemId);
        widget.setCategoryId(categoryId);

        adapter.selectWidget(widget);
    }

    public void applyChangesToDashboard() {
        // Mode 3 adds the selected hidden widgets. Mode 4 first removes visible widgets the user
        // unselected, then adds the selected ones not yet shown. The list is then rebuilt from the
        // saved dashboard.
        if (mode == WidgetGridAdapter.MODE_APPEND) {
            for (WidgetWrapper wrapper : adapter.getSelectedOnes()) {
                dashboard.addVisibleWidget(wrapper);
            }
        } else if (mode == WidgetGridAdapter.MODE_FIRST_CUSTOMIZATION) {
            for (WidgetHolder holder : adapter.getVisibleUnselectedOnes()) {
                deleteWidget(holder.getUuid());
            }
            for (WidgetWrapper wrapper : adapter.getSelectedOnes()) {
                // Skips wrappers already among the visible holders, so a widget that was shown and
                // is still selected is not added twice.
                if (!dashboard.getVisibleWidgetHolders().contains(wrapper)) {
                    dashboard.addVisibleWidget(wrapper);
                }
            }
        }
        setMode(mode);
    }

    /**
     * Falls back to an empty string when the dashboard has no configuration; the dashboard itself
     * must be set.
     */
    @NonNull
    public String getTitle() {
        if (dashboard.getConfiguration() != null) {
            return dashboard.getConfiguration().name;
        } else {
            return "";
        }
    }

    /**
     * Takes effect only if called before onCreateView, which then skips reading the arguments.
     */
    public void setDashboard(@NonNull Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    public void setClearStack(boolean clearStack) {
        this.clearStack = clearStack;
    }

    /**
     * Lets the host's swipe container be turned off while widgets can be dragged and back on
     * afterwards.
     */
    public interface SwipeToRefresh {
        void setEnabled(boolean enabled);
    }
}

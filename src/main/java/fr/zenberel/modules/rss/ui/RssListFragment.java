/*
 * Shows the RSS items of one source and temporality type in a recycler list, with a flipping
 * header of highlighted items above it. When the list is customizable, categories are loaded first
 * and the category callback then starts the RSS load; otherwise RSS items are requested directly,
 * and both paths end in onDataRetrieved or onDataNotRetrieved. The raw result is kept in
 * rssStream, and each display pass rebuilds the shared RssData.rssStream by applying the search,
 * category and date-interval filters in that order. Options-menu visibility depends on what has
 * loaded, so every data or filter change calls invalidateOptionsMenu. A click opens a pager that
 * finds the item by its index in RssData.rssStream.
 */
package fr.zenberel.modules.rss.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.category.CategoryUserPreferenceManager;
import fr.zenberel.modules.common.category.core.CategoryManager;
import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.category.picker.CategoryPickerActivity_;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.SearchViewDelegate;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.ui.pageindicator.Indicator;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.rss.R;
import fr.zenberel.modules.rss.RssData;
import fr.zenberel.modules.rss.core.RssManager;
import fr.zenberel.modules.rss.core.model.RssItem;
import fr.zenberel.modules.rss.core.model.RssTemporalityType;
import fr.zenberel.modules.rss.ui.adapter.RssListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Rss List
 */
@EFragment
public class RssListFragment extends BaseRecyclerViewFragment implements CacheManager.CacheCallback<List<RssItem>>, ArrayListRecyclerAdapter.OnClickListener<RssItem> {

    /**
     * Fragment argument; when it equals FUTURE, createFilters is asked for future-facing date
     * filters, otherwise for the other set.
     */
    @FragmentArg
    protected RssTemporalityType type;

    @Bean
    protected RssManager rssManager;
    @Bean
    protected CategoryManager categoryManager;
    @Bean
    protected CategoryUserPreferenceManager categoryUserPreferenceManager;

    // views
    @ViewById
    protected TextView filterDescription;

    /**
     * Created once per fragment; refreshHeader adds the header view to it or removes it, depending
     * on whether there are highlighted items.
     */
    private final RssListAdapter adapter = new RssListAdapter();

    /**
     * Null when no loaded item has a start or end event date, which also hides the date-filter
     * menu item.
     */
    @Nullable
    private List<DateIntervalFilter> filters;
    /**
     * Null means no date filter is applied; set only from the month dialog.
     */
    @Nullable
    private DateIntervalFilter selectedFilter;
    /**
     * Latest text typed in the search view; when null or empty, the search filter is skipped and
     * the highlighted header is shown.
     */
    @Nullable
    private String searchQuery;
    /**
     * Unfiltered items from the last successful load, never modified by the filters. Null until
     * the first load, which makes onResume reload and keeps the filter and search menu items
     * hidden.
     */
    @Nullable
    private List<RssItem> rssStream;
    /**
     * Stored so the category callback can request the RSS items with the same strategy that
     * started the load.
     */
    private int cacheStrategy;

    // menu items
    private MenuItem dateFilterItem;
    private MenuItem categoryFilterItem;
    private MenuItem searchItem;

    // header
    private View header;
    /**
     * Holds one frame per highlighted item; the indicator is kept on the flipper's displayed
     * child.
     */
    private ViewFlipper viewFlipper;
    private Indicator indicator;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lp_rss_list_fragment, container, false);
    }

    /**
     * Source ids are set on both managers before any retrieval. The header must exist before the
     * first load, because displayItems calls refreshHeader, which uses viewFlipper.
     */
    @Override
    protected void afterViews() {
        categoryManager.setSourceId(sourceId);
        rssManager.setSourceId(sourceId);
        createHeader();
        adapter.setOnClickListener(this);
        recyclerView.setAdapter(adapter);
        load(CacheStrategy.ASYNC_IF_NEEDED);
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void load(final int cacheStrategy) {
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        this.cacheStrategy = cacheStrategy;
        // Customizable lists fetch categories first so that RssData.categories is ready for the
        // category filter and menu; the RSS request is then made from categoryCacheCallback.
        if (isCustomizable) {
            categoryManager.retrieveCategories(cacheStrategy, categoryCacheCallback);
        } else {
            rssManager.retrieveRss(cacheStrategy, this);
        }
    }

    /**
     * Both outcomes go on to load the RSS items, so a category failure does not block the list; on
     * failure RssData.categories keeps whatever it held. The getActivity check skips all work once
     * the fragment is detached.
     */
    private CacheManager.CacheCallback<List<BaseCategory>> categoryCacheCallback =
            new CacheManager.CacheCallback<List<BaseCategory>>() {

                @Override
                public void onDataRetrieved(@NonNull List<BaseCategory> categories, boolean isFromCache, @Nullable Exception exception) {
                    if (getActivity() != null) {
                        RssData.categories = categories;
                        rssManager.retrieveRss(cacheStrategy, RssListFragment.this);
                        getActivity().invalidateOptionsMenu();
                    }
                }

                @Override
                public void onDataNotRetrieved(Exception e) {
                    if (getActivity() != null) {
                        rssManager.retrieveRss(cacheStrategy, RssListFragment.this);
                    }
                }
            };

    /**
     * When items are already held, they are only re-filtered, so category choices changed in the
     * picker take effect on return without a reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (rssStream == null) {
            load(CacheStrategy.ASYNC_IF_NEEDED);
        } else {
            displayItems();
        }
        getActivity().invalidateOptionsMenu();
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void onDataRetrieved(@NonNull List<RssItem> result, boolean isFromCache, @Nullable Exception exception) {
        // One item with either a start or an end event date is enough to offer date filters. For
        // example, ten items where only the third has an end date give a filter list; ten undated
        // items set filters to null.
        rssStream = result;
        boolean hasDateItems = false;
        for (RssItem item : rssStream) {
            if (item.getStartEventDate() != null || item.getEndEventDate() != null) {
                hasDateItems = true;
                break;
            }
        }
        if (!hasDateItems) {
            filters = null;
        } else {
            filters = DateIntervalFilterDelegate.createFilters(getContext(), type == RssTemporalityType.FUTURE);
        }
        displayItems();
        getActivity().invalidateOptionsMenu();
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void onDataNotRetrieved(Exception e) {
        stateDelegate.setState(UIStateDelegate.UIState.ERROR);
    }

    /**
     * Each change of query text re-runs the filters and redraws the list at once; submitting is
     * consumed and does nothing further.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.lp_rss_list, menu);
        searchItem = menu.findItem(R.id.action_search);
        new SearchViewDelegate()
                .addSearchViewToMenuItem(searchItem, menu)
                .setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        searchQuery = newText;
                        displayItems();
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return true;
                    }
                });
        categoryFilterItem = menu.findItem(R.id.rss_customize);
        dateFilterItem = menu.findItem(R.id.rss_filter_on_month);
        ToolbarDelegate.applyToolBarMenuItemDefaultColor(getContext(), menu);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The selected filter icon shows when at least one known category is excluded by the user
        // (see isCategoryFiltered).
        int drawable = !isCategoryFiltered() ? R.drawable.lp_common_filter: R.drawable.lp_common_filter_selected;
        categoryFilterItem.setIcon(drawable);
        ToolbarDelegate.applyToolBarMenuItemDefaultColor(getContext(), categoryFilterItem);
        // The category item needs a customizable list, at least one loaded category and a loaded
        // stream. The date item also needs a non-empty filter list.
        boolean catItemVisible = isCustomizable && RssData.categories !=null && RssData.categories.size() > 0 && rssStream != null;
        categoryFilterItem.setVisible(catItemVisible);
        dateFilterItem.setVisible(rssStream != null && filters != null && filters.size() > 0);
        searchItem.setVisible(rssStream != null);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.rss_filter_on_month) {
            displayMonthFilterDialog();
            return true;
        } else if (item.getItemId() == R.id.rss_customize) {
            launchCategoryPickerActivity();
            return true;
        } else if (item.getItemId() == R.id.action_search) {
            // Consumed here; searching itself is driven by the query listener set in
            // onCreateOptionsMenu.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Category preferences changed in the picker are read back when onResume re-displays the list.
     */
    void launchCategoryPickerActivity() {
        startActivity(CategoryPickerActivity_.intent(this)
                .overidedTitle(overrideTitle)
                .sourceId(sourceId).get());
    }

    /**
     * Order matters: processFilters builds RssData.rssStream, refreshHeader rebuilds the flipper,
     * and only then does the adapter receive the filtered list. The state becomes EMPTY when no
     * item passes the filters.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void displayItems() {
        processFilters();
        refreshHeader();
        adapter.replaceAll(RssData.rssStream);
        stateDelegate.setState(adapter.getItemCount() > 0 ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.EMPTY);
        String text = null;
        // With categories filtered and a date filter chosen, the text is the lp_rss_filter string,
        // the selected categories joined with ", ", the lp_rss_filter_for string and the filter
        // label with its first letter lower-cased. With only a date filter, it is the
        // lp_rss_filter string and the label as it stands.
        if (isCategoryFiltered()) {
            text = getString(R.string.lp_rss_filter);
            Predicate<BaseCategory> catPredicate = BaseCategory.getPredicateIdIn(
                    Lists.newArrayList(categoryUserPreferenceManager.getCategoriesIdentifiers(sourceId)));
            text += " " + StringUtils.collectionToDelimitedString(Collections2.filter(RssData.categories, catPredicate), ", ");
            if (selectedFilter != null) {
                text += " " + getString(R.string.lp_rss_filter_for) + " " + StringUtils.toLowerCaseFirstLetter(selectedFilter.label);
            }
        } else if (selectedFilter != null) {
            text = getString(R.string.lp_rss_filter) + " " + selectedFilter.label;
        }
        // With neither filter active, the description line is hidden instead of showing empty
        // text.
        if (text == null) {
            filterDescription.setVisibility(View.GONE);
        } else {
            filterDescription.setText(text);
            filterDescription.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts each pass from a fresh copy of rssStream so that the filters never change the loaded
     * data. Each stage narrows the list left by the one before it.
     */
    protected void processFilters() {
        RssData.rssStream = new ArrayList<>(rssStream);
        this.processSearchFilter();
        this.processUserPreferencesCategoryFilter();
        this.processMonthFilter();
    }

    private void processSearchFilter() {
        // An item is kept when either its name predicate or its description predicate accepts the
        // query; the two are combined with OR.
        if (StringUtils.hasLength(searchQuery)) {
            RssData.rssStream = Lists.newArrayList(Collections2.filter(RssData.rssStream,
                    Predicates.or(RssItem.getPredicateNameEqualsTo(searchQuery, true),
                            RssItem.getPredicateDescEqualsTo(searchQuery, true))));
        }
    }

    private void processUserPreferencesCategoryFilter() {
        // Runs only when the user has stored category identifiers for this source and the
        // categories have been loaded; otherwise all items pass.
        if (!categoryUserPreferenceManager.isCategoriesIdentifiersEmpty(sourceId)) {
            Set<String> chosenIds = categoryUserPreferenceManager.getCategoriesIdentifiers(sourceId);
            if (RssData.categories != null && RssData.rssStream!= null) {
                Predicate<RssItem> predicate = RssItem.getPredicateCategoriesIn(chosenIds);
                RssData.rssStream = Lists.newArrayList(Collections2.filter(RssData.rssStream, predicate));
            }
        }
    }

    /**
     * An empty selection counts as not filtered. For example, with categories A, B and C loaded, a
     * selection of {A, B} returns true, while {A, B, C} returns false.
     */
    private boolean isCategoryFiltered() {
        // filtered as soon as one known category is not selected by the user
        if (RssData.categories != null && !categoryUserPreferenceManager.isCategoriesIdentifiersEmpty(sourceId)) {
            for (BaseCategory category : RssData.categories) {
                if (!categoryUserPreferenceManager.contains(sourceId, category)) {
                    return true;
                }
            }
        }
        return false;
    }


    private void processMonthFilter() {
        // Keeps only the items that the interval predicate of the chosen filter accepts.
        if (selectedFilter != null) {
            RssData.rssStream = Lists.newArrayList(Collections2.filter(RssData.rssStream,
                    RssItem.getPredicateInInterval(selectedFilter.interval)));
        }

    }

    private void displayMonthFilterDialog() {
        if (filters != null) {
            final ArrayAdapter<DateIntervalFilter> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, filters);
            // With no filter chosen, entry 0 is checked. With a filter chosen, its entry is found
            // by interval equality; if no entry matches, checkedItem stays -1 and nothing is
            // checked.
            int checkedItem = selectedFilter != null ? -1 : 0;
            if (selectedFilter != null) {
                for (int i = 0, l = filters.size(); i < l; i++) {
                    if (filters.get(i).interval.equals(selectedFilter.interval)) {
                        checkedItem = i;
                        break;
                    }
                }
            }
            new AlertDialog.Builder(getActivity())
                    .setSingleChoiceItems(adapter, checkedItem, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing entry 0 clears the selection, so the first filter in the
                            // list acts as no date filter at all.
                            if (which == 0) {
                                selectedFilter = null;
                            } else {
                                selectedFilter = adapter.getItem(which);
                            }
                            dialog.dismiss();
                            displayItems();
                            // Redraws the menu so its state matches the newly filtered list.
                            getActivity().invalidateOptionsMenu();
                        }

                    }).create().show();
        }

    }

    /**
     * The header is inflated against recyclerView without being attached, and it is added to the
     * adapter later. The flipper does not start on its own; refreshHeader starts it only when
     * there is more than one highlighted item.
     */
    private void createHeader() {
        header = LayoutInflater.from(getContext()).inflate(R.layout.lp_rss_list_header, recyclerView, false);
        indicator = header.findViewById(R.id.indicator);
        viewFlipper = header.findViewById(R.id.view_flipper);
        viewFlipper.setFlipInterval(5000);
        viewFlipper.setAutoStart(false);
        final GestureDetector gesture = new GestureDetector(getActivity(), new CustomGestureDetector());
        // Touches go to the gesture detector so that horizontal flings flip the frames; its result
        // decides whether the touch is consumed.
        viewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each frame carries its RssItem as a tag, set in refreshHeader, so a click opens
                // whichever item is currently displayed.
                RssItem item = (RssItem) viewFlipper.getCurrentView().getTag();
                RssListFragment.this.onItemClick(0, item);
            }
        });
        // Keeps the indicator in step after automatic flips. onFling puts this same animation
        // object back after a backward swipe, so the listener survives manual swipes.
        viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                indicator.setPosition(viewFlipper.getDisplayedChild());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Rebuilt on every display pass. Highlighted items are taken from the unfiltered rssStream, so
     * the header can show items that the list filters hide. While a search is active, none are
     * shown.
     */
    private void refreshHeader() {
        viewFlipper.removeAllViews();
        viewFlipper.stopFlipping();

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        List<RssItem> items = new ArrayList<>();

        if (StringUtils.isEmpty(searchQuery)) //don't display highlighted elements on search
            for (RssItem item : rssStream) {
                if (item.isHighlighted()) {
                    items.add(item);
                }
            }

        if (items.size() > 0) {
            for (RssItem item : items) {
                ViewGroup frame = (ViewGroup) inflater.inflate(R.layout.lp_rss_list_header_item, viewFlipper, false);

                ImageView img = frame.findViewById(R.id.image);
                // Picasso shows the placeholder until the image loads, then fits and center-crops
                // it into the frame.
                Picasso.get().load(item.getUrlImage()).placeholder(R.drawable.placeholder_item).fit().centerCrop().into(img);

                TextView title = frame.findViewById(R.id.title);
                title.setText(StringUtils.fromHtml(item.getTitle()), TextView.BufferType.SPANNABLE);
                frame.setTag(item);
                viewFlipper.addView(frame);
            }

            indicator.setNumberOfIndicator(items.size());
            indicator.setPosition(0);
            indicator.setColor(Color.WHITE);
            // A single highlighted item stays still, because flipping would only cycle it onto
            // itself.
            if (items.size() > 1) {
                viewFlipper.startFlipping();
            }
            // The header-count checks keep the header from being added twice or removed when it is
            // absent.
            if (adapter.getHeaderViewsCount() == 0) {
                adapter.addHeader(header);
            }
        } else {
            if (adapter.getHeaderViewsCount() > 0) {
                adapter.removeHeader(header);
            }
        }
    }

    /**
     * Opens the pager at the item's index in RssData.rssStream.
     */
    @Override
    public void onItemClick(int position, RssItem item) {
        // The index is where the item sits in the list the pager shows: the filtered list, or the
        // full stream for a header item that the filters hide. The position argument is not used,
        // which lets the header flipper pass 0.
        if (!RssData.rssStream.contains(item)) {
            // The filtered list is replaced by the full stream, so indexOf finds the item and the
            // pager pages through everything.
            RssData.rssStream = rssStream;
        }
        RssPagerActivity_.intent(this).index(RssData.rssStream.indexOf(item)).overidedTitle(getTitle()).start();
    }


    @Override
    protected String getDefaultTitle() {
        // Returning null leaves the list without a default title of its own.
        return null;
    }

    /**
     * The swipe direction comes only from comparing the start and end X of the fling; velocity is
     * ignored, and equal X falls through to the default handling.
     */
    private class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Swipe left (next)
            if (e1.getX() > e2.getX()) {
                viewFlipper.showNext();
                indicator.setPosition(viewFlipper.getDisplayedChild());
                return true;
            }
            // Swipe right (previous)
            if (e1.getX() < e2.getX()) {
                // For a backward swipe, animations sliding the other way are set for one step.
                // Then the original in-animation, with its indicator listener, is put back, and
                // the out-animation is reset to slide_out_left.
                Animation defaultInAnimation = viewFlipper.getInAnimation();
                viewFlipper.setInAnimation(getActivity(), R.anim.slide_in_left);
                viewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_right);
                viewFlipper.showPrevious();
                viewFlipper.setInAnimation(defaultInAnimation);
                viewFlipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
                indicator.setPosition(viewFlipper.getDisplayedChild());
                return true;
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

    }
}

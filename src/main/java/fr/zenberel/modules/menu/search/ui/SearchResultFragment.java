/*
 * Shows search results for a text query in a recycler list and lets the user run new searches from
 * a SearchView in the options menu. Initial loads and submitted queries both set the loading state
 * and ask SearchManager for results, with this fragment as the cache callback. Results come back
 * on the UI thread, and refreshSearch then rebuilds the adapter from the manager's local items
 * plus the fetched list. The query field holds the current text and changes when the user types or
 * submits.
 */
package fr.zenberel.modules.menu.search.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.AppIdParser;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.SearchViewDelegate;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.menu.search.core.SearchManager;
import fr.zenberel.modules.menu.search.core.model.SearchableItem;
import fr.zenberel.modules.menu.search.ui.adapter.SearchResultAdapter;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

@EFragment
public class SearchResultFragment extends BaseRecyclerViewFragment implements CacheManager.CacheCallback<List<SearchableItem>>, SearchView.OnQueryTextListener, SearchView.OnCloseListener, ArrayListRecyclerAdapter.OnClickListener<SearchableItem> {

    private SearchView searchView;

    @Bean
    SearchResultAdapter adapter;

    @Bean
    AnalyticsHelper analyticsHelper;

    @Bean
    SearchManager searchManager;

    /**
     * The initial text comes from the fragment arguments; typing or submitting replaces it later.
     */
    @FragmentArg
    String query;

    @Override
    protected void afterViews() {
        // Must come before the first load, because SearchManager reads the source id when the
        // request runs.
        searchManager.setSourceId((long) AppIdParser.getAppId());

        adapter.setOnClickListener(this);
        recyclerView.setAdapter(adapter);

        // Decorator about items separation
        UiUtils.addGrayDivider(recyclerView);

        // Analytics
        HashMap<String, String> nl = new HashMap<>();
        // The searched text is the map key and "0" the fixed value; a null query gives a null key,
        // which HashMap accepts.
        nl.put(query, "0");
        analyticsHelper.event("Recherche", "Recherche", nl);

        // First loading, search
        load(CacheStrategy.CACHE_THEN_ASYNC);
    }

    /**
     * The loading state is set before the request so that any callback, even one delivered at
     * once, decides the final state.
     */
    @Override
    protected void load(int cacheStrategy) {
        // Show loading state
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);

        // Start search
        searchManager.retrieveSearchedItems(cacheStrategy, this, query);
    }

    @Override
    protected String getDefaultTitle() {
        return (getString(R.string.lp_common_search_noun));
    }

    /**
     * Skipped once the view is destroyed. An empty list shows the empty state and any other list
     * shows data; the exception argument is not read.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void onDataRetrieved(@NonNull List<SearchableItem> data, boolean fromCache, @Nullable Exception exception) {
        // Update UI
        stateDelegate.setState(data.size() > 0 ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.EMPTY);

        // Set data
        refreshSearch(data);
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void onDataNotRetrieved(Exception exception) {
        // Any failure shows the error state without clearing the adapter, so earlier rows stay in
        // it.
        stateDelegate.setState(UIStateDelegate.UIState.ERROR);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_menu, menu);

        // Add SearchView
        searchView = new SearchViewDelegate().addSearchViewToMenuItem(menu.findItem(R.id.action_search), menu);

        // Set listener to update search terms
        if (searchView != null) {
            searchView.setIconifiedByDefault(true);
            // The query is shown without submitting it and before the listener is set, so opening
            // the menu neither starts a second search nor rebuilds the list without the results.
            searchView.setQuery(query, false);
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
        }
    }

    /**
     * Update adapter
     *
     * @param data to set
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshSearch(List<SearchableItem> data) {
        // Rebuild the list
        adapter.clear();
        // Starts from the manager's local list for the current query. A null data argument, as
        // passed by onQueryTextChange, leaves only these local items.
        List<SearchableItem> filteredData = searchManager.getSearchableItemsFromFactories(query);
        if (data != null) {
            filteredData.addAll(data);
        }
        adapter.addAll(filteredData);
    }

    @Override
    public boolean onQueryTextSubmit(String newQuery) {
        // Hide keyboard
        UiUtils.hideKeyboard(searchView);

        // Reset query
        this.query = newQuery;

        // Analytics
        HashMap<String, String> m = new HashMap<>();
        m.put(query, "0");
        analyticsHelper.event("Recherche", "Recherche", m);

        // Load data
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        // Passes the field just updated, so the refreshSearch that follows the callback builds
        // local items for the submitted text.
        searchManager.retrieveSearchedItems(CacheStrategy.CACHE_THEN_ASYNC, this, (query));

        // Returning false lets the SearchView also run its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        // Each text change replaces the query and rebuilds the list with null data, so only local
        // items for that text remain until the next submit returns.
        query = newQuery;
        refreshSearch(null);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        //
        // Analytics
        //
        analyticsHelper.pageViewed("Recherche listing résultats");
    }

    @Override
    public void onItemClick(int position, SearchableItem item) {
        // Builds the navigation model from the item's type, its id as text, its display name and
        // its arguments; a null type is passed on unchanged.
        redirectDataModel(DataModel.getDataModel(item.getType(), String.valueOf(item.getId()), item.getName(), item.getArgs()));
    }

    @Override
    public boolean onClose() {
        return false;
    }

}

/*
 * Shows the stored favourites in a recycler list and opens the chosen item when it is tapped.
 * afterViews sets the empty text, wires the adapter and divider, then loads. load reads the list
 * straight from storage and switches the UI state by whether the adapter ended up with any rows.
 */
package fr.zenberel.modules.favourites.ui;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.favourites.R;
import fr.zenberel.modules.favourites.core.FavoriteItem;
import fr.zenberel.modules.favourites.core.FavoriteUserPreferenceManager;

import java.util.ArrayList;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class FavoriteListFragment extends BaseRecyclerViewFragment implements ArrayListRecyclerAdapter.OnClickListener<FavoriteItem> {
    private final FavoriteAdapter adapter = new FavoriteAdapter();

    @FragmentArg
    LocalizedString emptyMessage;

    @Override
    protected void afterViews() {
        // A custom empty message is used only when it is non-null and has length; otherwise the
        // module's default string resource applies.
        String message = emptyMessage == null ? null : emptyMessage.get();

        if (StringUtils.hasLength(message)) {
            stateDelegate.setEmptyText(message);
        } else {
            stateDelegate.setEmptyText(R.string.lp_favorite_list_empty);
        }

        this.adapter.setOnClickListener(this);

        UiUtils.addGrayDivider(this.recyclerView);

        this.recyclerView.setAdapter(this.adapter);

        this.load(CacheStrategy.ASYNC_IF_NEEDED);
    }

    @Override
    protected void load(int strategy) {
        // The strategy argument is not consulted. Storage is read synchronously, and LOADING is
        // replaced within the same call.
        this.stateDelegate.setState(UIStateDelegate.UIState.LOADING);

        ArrayList<FavoriteItem> items = FavoriteUserPreferenceManager.getFavoriteItems();

        // With a null list the adapter keeps its previous rows, and the state is decided from
        // those rows.
        if (items != null) {
            this.adapter.replaceAll(items);
        }

        this.stateDelegate.setState(this.adapter.getItemCount() == 0 ? UIStateDelegate.UIState.EMPTY : UIStateDelegate.UIState.DATA);
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.lp_favorite_title);
    }

    @Override
    public void onItemClick(int position, FavoriteItem item) {
        // The item's type, id and name become the data model handed to the shared redirect.
        this.redirectDataModel(new DataModel(item.type, item.id, item.name));
    }
}

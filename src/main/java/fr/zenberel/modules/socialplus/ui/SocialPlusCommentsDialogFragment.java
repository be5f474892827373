/*
 * Shows the comments of one social-network post in a dialog, with the post's like count, and
 * reloads them on pull-to-refresh. Once the views are bound, afterViews builds the adapter and
 * calls loadComments, which turns the spinner on and asks SocialPlusManager for the comments with
 * a cache-then-async strategy, passing this fragment as the callback. The answer arrives in
 * onDataRetrieved, which fills the adapter, or in onDataNotRetrieved, which shows a toast and
 * logs; both then turn the spinner off. Loading runs off the main thread, while the callbacks and
 * setLoadingState run on it and are skipped once the view is destroyed.
 */
package fr.zenberel.modules.socialplus.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.pulltorefresh.PullToRefreshHelper;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.SocialPlusManager;
import fr.zenberel.modules.socialplus.core.model.Comment;
import fr.zenberel.modules.socialplus.core.model.Item;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.ui.adapter.SocialPlusCommentsAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "lp_socialplus_dialog_comments")
public class SocialPlusCommentsDialogFragment extends DialogFragment implements CacheManager.CacheCallback<List<Comment>>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read from the arguments bundle and used without a null check in afterViews, loadComments and
     * onDataNotRetrieved, so the fragment must be built with both network and item set.
     */
    @FragmentArg
    Network network;

    @FragmentArg
    Item item;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;

    @ViewById
    TextView nbLikes;

    @ViewById
    View emptyView;

    @Bean
    SocialPlusManager socialPlusManager;

    /**
     * Recreated in afterViews each time a view is built, so a rebuilt view starts with an empty
     * list until the next result arrives.
     */
    private SocialPlusCommentsAdapter adapter;

    @AfterViews
    void afterViews() {
        adapter = new SocialPlusCommentsAdapter();
        // The like count is cast to int twice: once to pick the plural form and once as its format
        // argument, so a count of 1 and a count of 5 can select different wording.
        nbLikes.setText(getResources().getQuantityString(R.plurals.lp_socialplus_comment_like_nb, (int)item.getSocialLike(), (int)item.getSocialLike()));
        recyclerView.setAdapter(adapter);
        PullToRefreshHelper.configurePullToRefresh(swipeRefreshLayout, this);
        getDialog().setTitle(R.string.lp_socialplus_comments_title);
        // The first load happens here, once per view creation; later loads come only from
        // onRefresh.
        loadComments();
    }

    @Background
    void loadComments() {
        // The spinner is turned on before the request. Because this method runs in the background,
        // setLoadingState posts the change to the main thread.
        setLoadingState(true);
        socialPlusManager.retrieveComments(network, item, CacheStrategy.CACHE_THEN_ASYNC, this);
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void onDataRetrieved(@NonNull List<Comment> data, boolean isFromCache, @Nullable Exception errorMessage) {
        // Returns early when the fragment is no longer attached, because the adapter update and
        // the spinner need a live view.
        if (getActivity() == null) {
            return;
        }
        // replaceAll swaps in the whole list, so each delivered result replaces what is shown
        // instead of adding to it.
        adapter.replaceAll(data);
        setLoadingState(false);
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void onDataNotRetrieved(Exception e) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), R.string.lp_socialplus_comments_error, Toast.LENGTH_SHORT).show();
        // The log names the network type and the post id so a failure can be traced to one post.
        Logger.warn("Can't retrieve comments for %s post %s", network.getType().name(), item.getId());
        setLoadingState(false);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void setLoadingState(boolean isLoading) {
        if (getActivity() == null) {
            return;
        }
        swipeRefreshLayout.setRefreshing(isLoading);
    }

    @Override
    public void onRefresh() {
        // A pull gesture runs the same full reload as the first load.
        loadComments();
    }
}

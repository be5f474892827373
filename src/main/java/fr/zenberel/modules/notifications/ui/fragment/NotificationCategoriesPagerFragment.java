/*
 * Shows notification messages as a pager with one page per category, tabs above it, and an
 * empty-state text when there are no categories. Once the views exist, afterViews builds the
 * adapter and starts loadNewMessages. That method retrieves categories and messages on a
 * background thread and then calls loadCategories, whose result reaches the UI through
 * updatePagerAdapterData on the main thread. A notification SourceUpdateEvent reruns the same
 * load, and the settings menu item opens the category chooser.
 */
package fr.zenberel.modules.notifications.ui.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.SourceUpdateEvent;
import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.ui.CategoryChooserActivity;
import fr.zenberel.modules.notifications.ui.fragment.adapter.PagerAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "lp_notification_pager")
public class NotificationCategoriesPagerFragment extends AbstractModuleFragment {

    @Bean
    NotificationManager pushManager;
    @Bean
    AnalyticsHelper analyticsHelper;

    @ViewById
    TabLayout tabLayout;
    @ViewById
    ViewPager viewPager;
    @ViewById
    TextView no_notif_tv;

    private PagerAdapter pagerAdapter;

    @AfterViews
    void afterViews() {
        // The pages are fragments nested inside this one, so the adapter gets this fragment's
        // child fragment manager.
        pagerAdapter = new PagerAdapter(getActivity(), getChildFragmentManager());
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);

        // Runs every time the views are created, so a recreated view reloads its data.
        loadNewMessages();
    }

    @Override
    public void onStart() {
        super.onStart();
        notificationFragmentIsShowing = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        notificationFragmentIsShowing = false;
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.notification_list_title);
    }

    @Background
    void loadNewMessages() {
        setLoadingState(true);

        // Categories and messages are retrieved one after the other, and only then are categories
        // loaded, so the load sees the data just retrieved.
        pushManager.retrieveCategories();
        pushManager.retrieveMessages();

        loadCategories();

        // loadCategories is itself run in the background, so this may clear the loading state
        // before the categories are shown. loadCategories sets the state again, and
        // updatePagerAdapterData clears it at the end.
        setLoadingState(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.lp_notification_categories, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.settings);

        // The settings item is only made visible here, when there are at least two pages. With one
        // page or none, it keeps the visibility it was inflated with.
        if (pagerAdapter.getCount() > 1) {
            ToolbarDelegate.applyToolBarMenuItemDefaultColor(getContext(), item);

            item.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            // The chooser's result is not handled in this class.
            startActivityForResult(new Intent(getContext(), CategoryChooserActivity.class), CategoryChooserActivity.REQUEST_CODE);
            return true;
        }
        return false;
    }

    @Background
    void loadCategories() {
        setLoadingState(true);
        // The loading state is cleared by updatePagerAdapterData rather than here, because that UI
        // update happens later on the main thread.
        updatePagerAdapterData(pushManager.loadAllCategories());

    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void updatePagerAdapterData(ArrayList<NotificationCategory> pushCategories) {
        Logger.info("Loaded push categories: %s", pushCategories);
        // On an empty or null list the pager is hidden and the empty message is shown. A later
        // non-empty load shows the pager again and hides the empty message.
        if (CollectionUtils.isEmpty(pushCategories)) {
            no_notif_tv.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        } else {
            no_notif_tv.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            List<NotificationMessagesFragment> fragmentList = new LinkedList<>();
            for (NotificationCategory category : pushCategories) {
                // Each page gets the full category list plus its own category. Example: three
                // categories give three pages with visible tabs, while one category gives one page
                // with the tab bar hidden.
                fragmentList.add(NotificationMessagesFragment_.builder().pushCategories(pushCategories).pushCategory(category).build());
            }
            pagerAdapter.setData(fragmentList, pushCategories);
            tabLayout.setVisibility(pushCategories.size() == 1 ? View.GONE : View.VISIBLE);
        }
        setLoadingState(false);
    }

    // to update the page when a new notification has been added
    public void onEvent(SourceUpdateEvent event) {
        // Only events for the notification module trigger a reload. With the comparison written
        // this way, a null key simply does not match.
        if ("notification".equals(event.moduleKey)) {
            loadNewMessages();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        analyticsHelper.pageViewed("Notifications");
    }
}

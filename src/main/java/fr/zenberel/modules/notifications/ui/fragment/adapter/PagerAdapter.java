/*
 * Feeds a ViewPager with prebuilt message fragments and their categories. setData replaces both
 * lists at once, and getPageTitle reads the category at the same index as the fragment.
 */
package fr.zenberel.modules.notifications.ui.fragment.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.ui.fragment.NotificationMessagesFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One messages page per notification category, titled with the category name.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    /**
     * fragments and categories must have the same length and order: page i shows fragment i under
     * the title of category i.
     */
    private List<NotificationMessagesFragment> fragments = new ArrayList<>();
    private List<NotificationCategory> categories = new ArrayList<>();

    public PagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    public void setData(List<NotificationMessagesFragment> fragments, List<NotificationCategory> categories) {
        // The lists are kept rather than copied, so changing them later needs another setData to
        // refresh the pager.
        this.fragments = fragments;
        this.categories = categories;
        // Together with POSITION_NONE in getItemPosition, this makes the ViewPager ask getItem
        // again for every page it shows.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Pages are rebuilt on each setData, so none of the old ones is kept.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The context is passed because the category builds its own display name from it.
        return categories.get(position).getName(context);
    }
}

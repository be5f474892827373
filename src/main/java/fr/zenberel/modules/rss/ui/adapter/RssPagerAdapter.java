/*
 * Supplies one ArticleFragment per RSS item to a ViewPager, and FragmentStatePagerAdapter saves
 * and restores fragment state as pages leave and return. Each fragment gets the item's article
 * built against the activity, flags marking the first and last page, a shared title override, and
 * the activity as its navigation callback.
 */
package fr.zenberel.modules.rss.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.article.ui.ArticleFragment_;
import fr.zenberel.modules.rss.core.model.RssItem;
import fr.zenberel.modules.rss.ui.RssPagerActivity;

import java.util.List;

public class RssPagerAdapter extends FragmentStatePagerAdapter {

    private final RssPagerActivity context;
    private final List<RssItem> rssStream;
    private final String title;

    public RssPagerAdapter(FragmentManager fm,
                           RssPagerActivity context,
                           String title,
                           List<RssItem> rssStream) {
        super(fm);
        this.context = context;
        this.title = title;
        this.rssStream = rssStream;
    }

    @Override
    public Fragment getItem(int position) {
        // With 4 items, position 0 is flagged first and position 3 is flagged last. A single item
        // is flagged both.
        RssItem rssItem = rssStream.get(position);
        ArticleFragment fragment = ArticleFragment_.builder()
                .article(rssItem.getArticle(context))
                .first(position == 0)
                .last(position == rssStream.size() - 1)
                .overrideTitle(title)
                .build();
        fragment.setNavigationCallback(context);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so the pager never asks getItem for a page.
        return rssStream != null ? rssStream.size() : 0;
    }

}

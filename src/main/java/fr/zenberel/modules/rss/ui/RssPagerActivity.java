/*
 * Pages through the RSS articles, starting at the index passed as an extra. The toolbar and the
 * adapter share the title inherited as overidedTitle. The article fragment's navigation callback
 * moves the pager one page at a time.
 */
package fr.zenberel.modules.rss.ui;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.rss.R;
import fr.zenberel.modules.rss.RssData;
import fr.zenberel.modules.rss.ui.adapter.RssPagerAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The articles of the RSS list as it was last shown (RssData.rssStream), one page each, opened
 * at index; the article's arrows page back and forth.
 */
@EActivity(resName = "lp_rss_pager")
public class RssPagerActivity extends AbstractActivity implements ArticleFragment.NavigationCallback {

    @Extra
    int index;

    @ViewById
    ViewPager pager;

    @AfterViews
    void afterViews() {
        new ToolbarDelegate((Toolbar) findViewById(R.id.toolbar)).init(this, overidedTitle);
        // RssData.rssStream is read once here; later changes to it do not reach this adapter.
        pager.setAdapter(new RssPagerAdapter(getSupportFragmentManager(), this, overidedTitle, RssData.rssStream));
        // If the extra is missing, index keeps its default of 0 and the pager opens on the first
        // article.
        pager.setCurrentItem(index);
    }

    @Override
    public void previousArticle() {
        // On the first page this asks for -1, which ViewPager clamps to 0, so the pager stays
        // where it is.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    @Override
    public void nextArticle() {
        // On the last page ViewPager clamps the target to the last index, so nothing moves.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }
}

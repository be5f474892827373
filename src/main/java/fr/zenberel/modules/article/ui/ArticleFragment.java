/*
 * Shows one article, either taken from the arguments or fetched by id, and acts as the fetch's own
 * callback. afterViews sets up the state switcher and the arrows, then shows the argument at once
 * or calls load. On success the fetch fills the header and every block; on failure it shows the
 * error view. The optional navigation callback only receives arrow clicks.
 */
package fr.zenberel.modules.article.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.core.ArticleManager;
import fr.zenberel.modules.article.ui.blocks.AccessibilityDelegate;
import fr.zenberel.modules.article.ui.blocks.AmenitiesDelegate;
import fr.zenberel.modules.article.ui.blocks.AssociatedArticleDelegate;
import fr.zenberel.modules.article.ui.blocks.BlockDelegate;
import fr.zenberel.modules.article.ui.blocks.CommoditiesDelegate;
import fr.zenberel.modules.article.ui.blocks.DescriptionDelegate;
import fr.zenberel.modules.article.ui.blocks.HeaderDelegate;
import fr.zenberel.modules.article.ui.blocks.InformationDelegate;
import fr.zenberel.modules.article.ui.blocks.PaymentMethodsDelegate;
import fr.zenberel.modules.article.ui.blocks.PriceDelegate;
import fr.zenberel.modules.article.ui.blocks.ScheduleDelegate;
import fr.zenberel.modules.article.ui.blocks.ServicesDelegate;
import fr.zenberel.modules.article.ui.blocks.SlidingDelegate;
import fr.zenberel.modules.article.ui.blocks.VideoDelegate;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.ui.UIStateDelegate;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Article detail: the header and each block that has data. The article is either given as an
 * argument (RSS pages) or loaded by its id.
 */
@EFragment(resName = "lp_article_fragment")
public class ArticleFragment extends AbstractModuleFragment implements CacheManager.CacheCallback<BaseArticle> {

    /**
     * Lets the host page through a list of articles; the arrows show only when one is set.
     */
    public interface NavigationCallback {
        void previousArticle();

        void nextArticle();
    }

    /**
     * Used only when no article argument is given.
     */
    @FragmentArg
    String id;

    /**
     * Name of the article this one was opened from, so its sliding content can start there.
     */
    @FragmentArg
    String parentArticleName;

    /**
     * When set, it is shown without any fetch. showArticle also overwrites it with the article
     * last shown.
     */
    @FragmentArg
    BaseArticle article;

    /**
     * first and last hide the previous and next arrows.
     */
    @FragmentArg
    boolean first;

    @FragmentArg
    boolean last;

    @Bean
    ArticleManager articleManager;

    @ViewById
    View content;

    @ViewById
    ViewGroup articleHeader;

    @ViewById(resName = "progress_bar")
    View progressBar;

    @ViewById
    View error;

    @ViewById
    View navigation;

    @ViewById
    View previousArticle;

    @ViewById
    View nextArticle;

    /**
     * Read only once, in afterViews, to set the bar's visibility, so it must be set before
     * afterViews runs for the arrows to appear. Clicks read it each time.
     */
    @Nullable
    private NavigationCallback navigationCallback;

    private UIStateDelegate stateDelegate;

    public void setNavigationCallback(@Nullable NavigationCallback navigationCallback) {
        this.navigationCallback = navigationCallback;
    }

    @AfterViews
    void afterViews() {
        // There is no empty view: this screen has only loading, content and error states.
        stateDelegate = new UIStateDelegate(progressBar, content, null, error);

        navigation.setVisibility(navigationCallback == null ? View.GONE : View.VISIBLE);
        // INVISIBLE hides the arrow but keeps its space. With first true and last false, only the
        // next arrow shows.
        previousArticle.setVisibility(first ? View.INVISIBLE : View.VISIBLE);
        nextArticle.setVisibility(last ? View.INVISIBLE : View.VISIBLE);

        if (article != null) {
            showArticle(article);
        } else {
            load();
        }
    }

    /**
     * Also bound to the retry button. Each call sets the loading state and starts a new fetch with
     * this fragment as the callback.
     */
    @Click(resName = "retry_button")
    void load() {
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        articleManager.retrieveArticle(this, id);
    }

    @Click
    void previousArticle() {
        // Arrow clicks do nothing when there is no callback.
        if (navigationCallback != null) {
            navigationCallback.previousArticle();
        }
    }

    @Click
    void nextArticle() {
        if (navigationCallback != null) {
            navigationCallback.nextArticle();
        }
    }

    /**
     * Runs on the main thread and is dropped after the view is destroyed, so showArticle never
     * runs against a missing view.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void onDataRetrieved(@NonNull BaseArticle data, boolean fromCache, @Nullable Exception e) {
        showArticle(data);
    }

    /**
     * Any failure, whatever the exception, shows the same error view.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void onDataNotRetrieved(Exception e) {
        stateDelegate.setState(UIStateDelegate.UIState.ERROR);
    }

    private void showArticle(@NonNull BaseArticle article) {
        // Stored first so that getDefaultTitle, used by setTitle at the end, returns this
        // article's name.
        this.article = article;
        // This fragment's root view, searched for each block's stub.
        View view = getView();
        new HeaderDelegate().init(this, articleHeader, article);

        // Blocks are created and initialised in this order. Each gets the article and the stub for
        // its own place in the layout.
        BlockDelegate[] blocks = {
                new InformationDelegate(article, stub(view, R.id.informationStub)),
                new DescriptionDelegate(article, stub(view, R.id.descriptionStub)),
                new ScheduleDelegate(article, stub(view, R.id.scheduleStub)),
                new PriceDelegate(article, stub(view, R.id.priceStub)),
                new AmenitiesDelegate(article, stub(view, R.id.amenitiesStub)),
                new ServicesDelegate(article, stub(view, R.id.servicesStub)),
                new CommoditiesDelegate(article, stub(view, R.id.commoditiesStub)),
                new AccessibilityDelegate(article, stub(view, R.id.accessibilityStub)),
                new PaymentMethodsDelegate(article, stub(view, R.id.paymentStub)),
                new VideoDelegate(article, stub(view, R.id.videoStub)),
                new SlidingDelegate(article, stub(view, R.id.slidingStub), this, parentArticleName),
                new AssociatedArticleDelegate(article, stub(view, R.id.associatedStub), this)
        };
        for (BlockDelegate block : blocks) {
            block.init(getContext());
        }

        // The data state is set only after every block has been initialised.
        stateDelegate.setState(UIStateDelegate.UIState.DATA);
        setTitle();
    }

    /**
     * A stub is gone once inflated, so a second load of the same view leaves its block as it is.
     */
    private static ViewStub stub(View view, int id) {
        return (ViewStub) view.findViewById(id);
    }

    @Override
    protected String getDefaultTitle() {
        // Null until an article is shown or given as an argument.
        return article == null ? null : article.getName();
    }
}

/*
 * Shows the sliding content of a ComplexArticle one item at a time. init inflates the stub, fills
 * the header, wires the WebView and the previous/next controls, then draws the current item. The
 * index field is the position of the shown item. The click listeners move it within
 * 0..items.size()-1, and refreshSelectedItem redraws the title, the arrows and the HTML from it.
 * When a parent article name is given, the item with that title is moved to the front and shown
 * first instead of the highlighted one.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.item.core.model.ComplexArticle;
import fr.zenberel.modules.common.item.core.model.SlidingContent;
import fr.zenberel.modules.common.item.core.model.SlidingContentItem;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;

/**
 * Delegate to listen a sliding block
 *
 */
public class SlidingDelegate extends BlockDelegate {

    /**
     * Position in items of the shown item; it starts at the highlighted item, or at 0 when the
     * parent's item was moved to the front.
     */
    private int index = 0;
    private View previousView;
    private View nextView;
    private TextView title;
    private WebView webView;
    private final ArticleFragment articleFragment;
    /**
     * Title to look for among the items; a matching item is moved to the front.
     */
    @Nullable
    private String parentArticleName;

    /**
     * Items to step through, set only once the block is displayed; refreshSelectedItem does
     * nothing while this is null.
     */
    @Nullable
    private ArrayList<SlidingContentItem> items;

    public SlidingDelegate(@NonNull BaseArticle article, @NonNull ViewStub viewStub, @NonNull ArticleFragment articleFragment,
                           @Nullable final String parentArticleName) {
        super(article, viewStub);
        this.articleFragment = articleFragment;
        this.parentArticleName = parentArticleName;
    }

    @Override
    public void init(@NonNull final Context context) {

        // Only complex articles carry sliding content; for any other article the stub is never
        // inflated.
        if (article instanceof ComplexArticle) {

            SlidingContent slidingContent = ((ComplexArticle) article).getSlidingContent();

            //validate the presence of all elements to be able to display the block
            if (slidingContent != null && slidingContent.getSectionTitle() != null &&
                    CollectionUtils.hasItems(slidingContent.getContent()) && viewStub != null) {
                // The base delegate may no longer hold the stub, in which case no block is shown.
                ViewStub stubView = viewStub.get();
                if (stubView != null) {
                    // A ViewStub can be inflated only once, so init is meant to run once per
                    // delegate.
                    ViewGroup parentView = (ViewGroup) stubView.inflate();

                    TextView header =(TextView) parentView.findViewById(R.id.header);
                    applySectionStyle(header, R.string.article_section_video);

                    header.setText(slidingContent.getSectionTitle());

                    webView = (WebView) parentView.findViewById(R.id.webView);
                    // Both overrides hand the URL to the fragment and return true, so the WebView
                    // never navigates away from the rendered item. The request variant is called
                    // from API 21, the string variant on older systems.
                    webView.setWebViewClient(new WebViewClient() {
                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            articleFragment.redirectDataModel(DataModel.getDataWeb(request.getUrl().toString(),null),true);
                            return true;
                        }

                        //deprecated method for pre lollipop
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String uri) {
                            articleFragment.redirectDataModel(DataModel.getDataWeb(uri,null),true);
                            return true;
                        }
                    });

                    previousView = parentView.findViewById(R.id.previousView);
                    title =(TextView) parentView.findViewById(R.id.title);
                    nextView = parentView.findViewById(R.id.nextView);
                    items = slidingContent.getContent();

                    if(items != null){

                        // Start on the highlighted item; the search below replaces this with 0
                        // when the parent's item is found.
                        index = slidingContent.getHighlightContent();

                        //a sliding content exists, that means the merge is done by another article.
                        //We search if there is something on this redirection article.
                        //If we find it we bind the item to this article.
                        //We display it on the first position and set index to 0.
                        //Otherwise we set the index the highlighted element
                        if(StringUtils.hasLength(parentArticleName)){
                            // Example: with items [A, B, C], highlight 1 and parent name "C", C is
                            // removed from position 2 and inserted at 0, giving [C, A, B] with
                            // index 0. Breaking right after the change keeps the for-each loop
                            // from advancing over the modified list.
                            int i = 0;
                            for (SlidingContentItem item : items) {
                                if (parentArticleName.equals(item.getTitle())) {
                                    items.remove(i);
                                    items.add(0,item);
                                    index = 0;
                                    break;
                                }
                                i++;
                            }
                        }

                        previousView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stops at the first item, where the arrow is also made invisible.
                                if(index > 0){
                                    index--;
                                    refreshSelectedItem();
                                }
                            }
                        });

                        nextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stops at the last item, so with 3 items index never passes 2.
                                if(index < items.size()-1){
                                    index++;
                                    refreshSelectedItem();
                                }
                            }
                        });

                        //refresh content
                        refreshSelectedItem();
                    }
                }
            }
        }
    }

    /**
     * Redraws everything from index. INVISIBLE rather than GONE keeps the arrows' space, so the
     * title does not shift. Example: with 3 items at index 2, the previous arrow shows and the
     * next one is hidden.
     */
    private void refreshSelectedItem(){
        if(items != null){
            title.setText(items.get(index).getTitle());
            previousView.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
            nextView.setVisibility((index == items.size()-1) ? View.INVISIBLE : View.VISIBLE);
            webView.loadDataWithBaseURL(null, StringUtils.buildHTML(webView.getContext(),items.get(index).getContent(),0.0F), "text/html","text/html; charset=UTF-8", null);
        }
    }
}

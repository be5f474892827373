/*
 * Shows a complex article's associated articles as a pager of categories: an arrow header displays
 * one category name at a time, with that category's articles listed below. init inflates the stub
 * and wires the arrows; each click moves index and calls refreshSelectedItem, which rebuilds the
 * rows. index, categories and the looked-up views are shared state that init must set before any
 * refresh. Tapping a row opens an ArticleFragment for that article.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.article.ui.ArticleFragment_;
import fr.zenberel.modules.common.item.core.model.AssociatedArticle;
import fr.zenberel.modules.common.item.core.model.AssociatedArticleCategory;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.item.core.model.ComplexArticle;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;

public class AssociatedArticleDelegate extends BlockDelegate {

    /**
     * Position in categories of the category on screen. It starts at 0, and the arrow handlers
     * keep it within 0 to size minus 1.
     */
    private int index = 0;
    private ArrayList<AssociatedArticleCategory> categories;

    private final ArticleFragment articleFragment;
    private ViewGroup list;
    private View previousView;
    private View nextView;
    private TextView title;

    public AssociatedArticleDelegate(BaseArticle article, ViewStub viewStub, ArticleFragment articleFragment) {
        super(article, viewStub);
        this.articleFragment = articleFragment;
    }

    @Override
    public void init(@NonNull Context context) {
        if(article instanceof ComplexArticle){
            ComplexArticle complexArticle = (ComplexArticle)article;
            categories = complexArticle.getAssociatedArticles();
            if (CollectionUtils.hasItems(categories) && viewStub != null) {
                ViewStub stub = viewStub.get();
                if (stub != null) {
                    ViewGroup root = (ViewGroup) stub.inflate();
                    TextView sectionTitle = (TextView) root.findViewById(R.id.header);
                    // applySectionStyle sets the header from a string resource, and the next line
                    // immediately replaces that text with the article's own section title.
                    applySectionStyle(sectionTitle, R.string.article_section_video);
                    sectionTitle.setText(complexArticle.getAssociatedArticleSectionTitle());

                    list = (ViewGroup)root.findViewById(R.id.list);
                    View slidingHeader = root.findViewById(R.id.slidingHeader);
                    previousView = root.findViewById(R.id.previousView);
                    title = (TextView)root.findViewById(R.id.title);
                    nextView = root.findViewById(R.id.nextView);

                    previousView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (index > 0) {
                                index --;
                                refreshSelectedItem();
                            }
                        }
                    });
                    nextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With 3 categories, index moves 0 to 1 to 2, and a click at 2 does
                            // nothing because 2 is not below 3 - 1.
                            if (index < categories.size() - 1){
                                index ++;
                                refreshSelectedItem();
                            }
                        }
                    });

                    // A single category has nothing to page through, so the whole arrow header is
                    // hidden.
                    if (categories.size() <= 1){
                        slidingHeader.setVisibility(View.GONE);
                    }

                    // First render shows the category at index 0.
                    refreshSelectedItem();
                }
            }
        }
    }

    private void refreshSelectedItem() {
        AssociatedArticleCategory category = categories.get(index);

        title.setText(category.getName());
        // INVISIBLE rather than GONE keeps the arrow's space, so the title does not shift when an
        // arrow appears or disappears at either end.
        previousView.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
        nextView.setVisibility(index == categories.size() - 1 ? View.INVISIBLE : View.VISIBLE);

        // Rows of the previously shown category are dropped before the new ones are added;
        // otherwise each page change would append to the old list.
        list.removeAllViews();

        if(category.getArticles() !=null){
            Context context = list.getContext();
            for(final AssociatedArticle associatedArticle : category.getArticles()){
                // Inflated with attachToRoot false so the row gets layout params from list without
                // being attached; it is added explicitly at the end of the loop.
                ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.lp_article_complex_block_associated_article_item, list, false);

                ImageView image = (ImageView)root.findViewById(R.id.image);
                TextView title = (TextView) root.findViewById(R.id.title);
                TextView description = (TextView) root.findViewById(R.id.description);

                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new fragment receives the associated article's id as a string and
                        // the current article's name as its parent name.
                        articleFragment.startFragment(ArticleFragment_.builder().id(String.valueOf(associatedArticle.getId())).parentArticleName(article.getName()));
                    }
                });

                if(StringUtils.hasLength(associatedArticle.getThumbnail())){
                    // Downscales only, to the list-item image dimensions, center-cropped, with the
                    // placeholder shown while loading.
                    Picasso.get().load(associatedArticle.getThumbnail()).resizeDimen(
                            R.dimen.lp_common_list_item_image_width, R.dimen.lp_common_list_item_image_height)
                            .onlyScaleDown()
                            .centerCrop()
                            .placeholder(R.drawable.widget_placeholder)
                            .into(image);
                } else {
                    image.setImageResource(R.drawable.widget_placeholder);
                }

                title.setText(associatedArticle.getName());

                if(StringUtils.hasLength(associatedArticle.getDescription())){
                    description.setText(StringUtils.fromHtml(associatedArticle.getDescription()));
                } else {
                    description.setText("");
                }

                list.addView(root);
            }
        }
    }

}

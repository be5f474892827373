/*
 * Shows one image whose address arrives as the url fragment argument; once the views are bound,
 * Picasso loads that address and scales the picture to fit inside the image view while keeping its
 * proportions.
 */
package fr.zenberel.modules.article.ui;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment containing a single image view.
 */
@EFragment(resName = "lp_article_pager_image_item")
public class PagerImageItemFragment extends AbstractModuleFragment {

    @ViewById
    ImageView image;

    @FragmentArg
    String url;

    @AfterViews
    void afterView() {
        Picasso.get()
               .load(url)
               .fit()
               .centerInside()
               .into(image);
    }

    @Override
    protected String getDefaultTitle() {
        // No default title is given, since this item only displays an image.
        return null;
    }
}

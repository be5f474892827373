/*
 * Shows the menu footer image, loaded from its URL into the root view, and if the footer has a
 * non-empty link, forwards taps on it to the callback.
 */
package fr.zenberel.modules.menu.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.menu.BaseSourceHolder;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.menu.R;

public class StaticMenuFooterHolder extends BaseSourceHolder {

    /**
     * Read at tap time, so a null callback makes taps do nothing.
     */
    @Nullable
    private OnLinkClicked callback;

    public StaticMenuFooterHolder(ViewGroup parent, @NonNull Config.Theme.MenuImage footer
            , @Nullable OnLinkClicked callback) {
        super(parent, R.layout.lp_menu_footer);
        // The footer layout's root view must be an ImageView for this cast to hold.
        ImageView image = (ImageView)itemView;
        Picasso.get().load(footer.getFullUrl()).into(image);
        final String link = footer.link.get();
        if (StringUtils.hasLength(link)) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onLinkClicked(link);
                    }
                }
            });
        }
        // Assigned after the listener is built; the listener reads the field when tapped, so this
        // value is the one used.
        this.callback = callback;
    }

    /**
     * Receives the footer link when the footer image is tapped.
     */
    public interface OnLinkClicked {
        void onLinkClicked(String link);
    }
}

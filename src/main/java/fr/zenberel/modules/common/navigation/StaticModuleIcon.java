/*
 * Clickable row holder for any caller-chosen layout that exposes an ImageView with id icon.
 */
package fr.zenberel.modules.common.navigation;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.menu.BaseSourceHolder;

public class StaticModuleIcon extends BaseSourceHolder {

    public final ImageView icon;

    public StaticModuleIcon(@NonNull ViewGroup parent, @LayoutRes int layout) {
        super(parent, layout);
        // Null if the layout has no view with id icon, and a ClassCastException if that view is
        // not an ImageView.
        this.icon = (ImageView) itemView.findViewById(R.id.icon);
    }
}

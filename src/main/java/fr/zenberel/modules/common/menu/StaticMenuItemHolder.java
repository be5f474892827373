/*
 * Clickable menu row whose inflated root view is itself the title text.
 */
package fr.zenberel.modules.common.menu;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.R;

public class StaticMenuItemHolder extends BaseSourceHolder {

    public final TextView title;

    public StaticMenuItemHolder(@NonNull ViewGroup parent) {
        super(parent, R.layout.lp_config_sliding_menu_item);
        // The layout's root must be a TextView, otherwise this cast throws ClassCastException.
        title = (TextView) itemView;
    }


}

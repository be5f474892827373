/*
 * Shows a menu section header, looking up its title view once and setting text and colour on each
 * bind.
 */
package fr.zenberel.modules.menu.ui;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.ConfigHolder;
import fr.zenberel.modules.common.menu.BaseSourceHolder;
import fr.zenberel.modules.common.menu.MenuSectionHolder;
import fr.zenberel.modules.menu.R;

public class StaticMenuSectionHolder extends BaseSourceHolder {

    private final TextView title;

    public StaticMenuSectionHolder(@NonNull ViewGroup parent) {

        super(parent, R.layout.lp_menu_section);
        title = itemView.findViewById(R.id.title);

    }

    /**
     * The given holder must be a MenuSectionHolder; any other type fails the cast.
     */
    public void onBindViewHolder(@NonNull ConfigHolder holder) {
        MenuSectionHolder data = (MenuSectionHolder) holder;
        title.setText(data.getTitle());
        title.setTextColor(data.getColorDefault());
    }
}

/*
 * Builds one bar icon view for each Config.BarIcon through that source's factory. The icons and
 * their holders are kept in two parallel lists at matching indexes, so later calls can rebind, dim
 * or find icons by source id.
 */
package fr.zenberel.app;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.menu.BaseSourceHolder;

import java.util.ArrayList;

/**
 * Manages iconViewHolders in the same way a RecycleView would do.
 * Main difference is that views are not recycled.
 * Its only goal is to allow refreshing source views when the source is updated. See {@link #refresh(long)}.
 */
public class ModuleIconBinder {

    /**
     * Alpha given to the icons of every source other than the selected one.
     */
    private static final float NOT_SELECTED_ALPHA = 0.3f;
    private final ArrayList<Config.BarIcon> icons = new ArrayList<>();
    private final ArrayList<BaseSourceHolder> holders = new ArrayList<>();

    @NonNull
    public View getView(@NonNull final ViewGroup parent, @NonNull final Config.BarIcon config, @NonNull final ArrayListRecyclerAdapter.OnClickListener<Config.BarIcon> listener) {
        final BaseModuleFactory factory = config.getSource().getFactory();
        final BaseSourceHolder holder = factory.createIconViewHolder(parent, factory.getIconViewType(config));
        factory.bindIconViewHolder(holder, config);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Always passes position 0, so the listener must identify the icon by config, not
                // by position.
                listener.onItemClick(0, config);
            }
        });
        holder.itemView.setContentDescription(config.getSource().getName());
        // Both lists grow together so that an index refers to the same icon in each. Nothing
        // removes entries, so every getView call adds another pair.
        icons.add(config);
        holders.add(holder);
        return holder.itemView;
    }

    public void refresh(final long sourceId) {
        // Scans from the end and rebinds only the last added icon for the id, then stops. An
        // unknown id does nothing.
        for (int i = icons.size() - 1; i >= 0; i--) {
            final Config.BarIcon icon = icons.get(i);
            if (icon.getSource().getId() == sourceId) {
                icon.getSource().getFactory().bindIconViewHolder(holders.get(i), icon);
                return;
            }
        }
    }

    void setSelectedSource(final long sourceId) {
        for (int i = icons.size() - 1; i >= 0; i--) {
            final Config.BarIcon icon = icons.get(i);
            // For example, selecting id 5 gives icons of source 5 alpha 1 and all others 0.3. An
            // id not present dims every icon.
            holders.get(i).itemView.setAlpha((icon.getSource().getId() == sourceId) ? 1 : NOT_SELECTED_ALPHA);
        }
    }

    boolean containsSource(final long sourceId) {
        for (Config.BarIcon barIcon : icons) {
            if (barIcon.getSource().getId() == sourceId) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return icons.isEmpty();
    }
}

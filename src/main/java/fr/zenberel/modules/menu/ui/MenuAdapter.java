/*
 * Builds the sliding menu list from MenuHolder entries, each wrapped in a MenuWrapper. An optional
 * footer row follows the last entry when the theme config has a footer image with a non-empty URL.
 * View types are layout ids: a section, the footer, the default item, or a custom type from the
 * entry source's factory, which then also creates and binds that row's holder. Clicks come back
 * from holders through the two listener interfaces and are passed on to OnMenuItemClicked. add
 * only appends; it does not notify the RecyclerView.
 */
package fr.zenberel.modules.menu.ui;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.menu.BaseSourceHolder;
import fr.zenberel.modules.common.menu.MenuHolder;
import fr.zenberel.modules.common.menu.MenuSectionHolder;
import fr.zenberel.modules.common.menu.StaticMenuItemHolder;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.menu.R;

import java.util.ArrayList;

class MenuAdapter extends RecyclerView.Adapter<BaseSourceHolder> implements BaseSourceHolder.OnSourceClicked, StaticMenuFooterHolder.OnLinkClicked {

    interface OnMenuItemClicked {
        void onMenuItemClicked(MenuHolder holder);
        void onLinkSelected(String url);
    }

    @Nullable private final Config.Theme.MenuImage menuFooter;
    private final ArrayList<MenuWrapper> items;
    private final OnMenuItemClicked callback;

    MenuAdapter(OnMenuItemClicked callback) {
        items = new ArrayList<>();
        this.callback = callback;
        Config config = Config.getInstance();
        Config.Theme theme = config.getTheme();
        // The footer is kept only if theme, footer image and URL are all present; otherwise it is
        // null and getItemCount leaves it out.
        if (theme != null && theme.menuFooter != null && StringUtils.hasLength(theme.menuFooter.getFullUrl())) {
            this.menuFooter = theme.menuFooter;
        } else {
            this.menuFooter = null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer, when present, sits after the last menu item
        if (position >= items.size()) {
            return R.layout.lp_menu_footer;
        }

        MenuWrapper item = items.get(position);
        MenuHolder holder = item.getHolder();
        if (holder instanceof MenuSectionHolder) {
            return R.layout.lp_menu_section;
        }

        // The custom type comes from the factory, computed once when the entry was wrapped; 0
        // means the factory has none, so the default item layout is used.
        int viewType = item.getViewType();
        if (viewType != 0) {
            return viewType;
        }

        return R.layout.lp_config_sliding_menu_item;
    }

    @Override
    public BaseSourceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.layout.lp_menu_section) {
            return new StaticMenuSectionHolder(parent);
        }
        if (viewType == R.layout.lp_menu_footer) {
            return new StaticMenuFooterHolder(parent, menuFooter, this);
        }

        BaseSourceHolder holder = null;
        if (viewType != R.layout.lp_config_sliding_menu_item) {
            // A view type alone doesn't identify an entry, so the first wrapper with this type
            // supplies the factory and holder used to create the view; if none matches, the
            // StaticMenuItemHolder fallback below is used.
            for (MenuWrapper wrapper : items) {
                if (wrapper.getViewType() == viewType) {
                    MenuHolder fullHolder = wrapper.getHolder();
                    holder = fullHolder.getSource().getFactory().createMenuViewHolder(parent, viewType, fullHolder);
                    break;
                }
            }
        }

        if (holder == null) {
            holder = new StaticMenuItemHolder(parent);
        }

        // Only item holders reach here; section holders get no callback, and the footer holder
        // received this adapter in its constructor.
        holder.setCallback(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseSourceHolder holder, int position) {
        // The footer position has no wrapper, so the footer holder is left unbound here.
        if (position < items.size()) {
            MenuWrapper wrapper = items.get(position);
            if (holder instanceof StaticMenuSectionHolder) {
                ((StaticMenuSectionHolder) holder).onBindViewHolder(wrapper.getHolder());
            } else {
                MenuHolder menuHolder = wrapper.getHolder();
                // Binding goes through the entry source's factory even when the holder is the
                // StaticMenuItemHolder fallback.
                menuHolder.getSource().getFactory().bindMenuViewHolder(holder, wrapper.getHolder());
            }
        }
    }

    @Override
    public void onViewRecycled(BaseSourceHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // For example, 5 entries plus a footer gives 6, with the footer at position 5.
        int res = items.size();
        if (menuFooter != null) {
            res++;
        }
        return res;
    }

    public void add(MenuHolder holder) {
        items.add(new MenuWrapper(holder));
    }

    @Override
    public void onSourceClicked(int adapterPosition) {
        // The bound check ignores clicks at the footer position or past the current list.
        if (callback != null && adapterPosition < items.size()) {
            MenuWrapper wrapper = items.get(adapterPosition);
            MenuHolder holder = wrapper.getHolder();
            callback.onMenuItemClicked(holder);
        }
    }

    @Override
    public void onLinkClicked(String url) {
        if (callback != null) {
            callback.onLinkSelected(url);
        }
    }
}

/*
 * Wires the notification module into the shared module framework. It gives its key and the
 * fragment builder for the category pager, and it supplies the bar icon. When the icon is bound,
 * it counts the unread messages that NotificationManager holds in memory and shows that count as a
 * badge.
 */
package fr.zenberel.modules.notifications;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ModuleKeys;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.menu.BaseSourceHolder;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import fr.zenberel.modules.notifications.ui.fragment.NotificationCategoriesPagerFragment_;
import fr.zenberel.modules.notifications.ui.icon.NotificationIcon;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Registers the notification module: its screen lists the messages by category, and its bar icon
 * shows how many messages are unread.
 */
public class ModuleNotificationFactory extends BaseModuleFactory {
    @NonNull
    @Override
    public String getKey() {
        return ModuleKeys.Notifications;
    }

    @Override
    protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        // The source is not read, so every source opens the same category pager.
        return NotificationCategoriesPagerFragment_.builder();
    }

    @Override
    public int getIconViewType(@NonNull Config.BarIcon icon) {
        // The layout id doubles as the view type, so every notification icon shares one view type.
        return R.layout.lp_notification_icon;
    }

    @NonNull
    @Override
    public BaseSourceHolder createIconViewHolder(@NonNull ViewGroup parent, @LayoutRes int viewType) {
        // viewType is ignored; the only holder this factory makes is a NotificationIcon.
        return new NotificationIcon(parent);
    }

    @Override
    public void bindIconViewHolder(@NonNull BaseSourceHolder holder, @NonNull Config.BarIcon icon) {
        // The base binding runs first; the badge set below is drawn on top of it.
        super.bindIconViewHolder(holder, icon);
        int unread = 0;
        // A new manager is built for each bind, but loadMessages returns a copy of the message
        // list shared by the whole process. The badge therefore shows the last fetched messages,
        // and none before the first fetch.
        for (NotificationMessage message : NotificationManager_.getInstance_(holder.itemView.getContext()).loadMessages()) {
            if (!message.isRead())
                unread++;
        }
        // The cast holds because createIconViewHolder only ever returns a NotificationIcon.
        TextView count = ((NotificationIcon) holder).count;
        // For example, 12 unread messages show "9+" and 3 show "3". With 0 the text is "0", but
        // the line below hides the badge.
        count.setText(unread < 10 ? String.valueOf(unread) : "9+");
        count.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }
}

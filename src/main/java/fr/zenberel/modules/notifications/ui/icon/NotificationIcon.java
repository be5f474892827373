/*
 * Module icon inflated from lp_notification_icon that keeps a handle on the layout's count
 * TextView, so callers can update its text directly.
 */
package fr.zenberel.modules.notifications.ui.icon;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.navigation.StaticModuleIcon;
import fr.zenberel.modules.notifications.R;

public class NotificationIcon extends StaticModuleIcon  {

    public final TextView count;

    public NotificationIcon(@NonNull ViewGroup moduleIcons) {
        super(moduleIcons, R.layout.lp_notification_icon);

        count = (TextView) itemView.findViewById(R.id.count);
    }
}

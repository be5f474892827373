/*
 * Turns each incoming GCM message into a system notification and signals the app that notification
 * data changed. The text comes from the message entry of the data bundle. When a numeric id is
 * also present, the matching NotificationMessage is looked up and attached to a tap intent that
 * opens the main activity. After posting, an event for the configured notification source goes out
 * on the default EventBus.
 */
package fr.zenberel.modules.notifications.core.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import de.greenrobot.event.EventBus;

import fr.zenberel.modules.common.SourceUpdateEvent;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;

import java.util.Random;

public class PushGcmListenerService extends GcmListenerService
{
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A missing or unparseable id still gives a notification, just without a tap action.
        sendNotification(safeParse(data.getString("id")), data.getString("message"));
    }

    private void sendNotification(@Nullable Long pushMessageId, @Nullable String message) {
        Logger.debug("Received push message %s", message);
        // Without message text there is no notification and no refresh event.
        if (message == null) return;

        PendingIntent pendingIntent = null;
        if (pushMessageId != null) {
            final Intent intent = new Intent();
            // May be null; it is added to the extras as returned, alongside the raw id.
            final NotificationMessage pushMessage = retrievePushMessage(pushMessageId);

            // The activity is chosen by its class name string, so this module needs no
            // compile-time reference to it.
            intent.setClassName(this, "fr.zenberel.app.MainActivity_");
            intent.putExtra("pushMessage", pushMessage);
            intent.putExtra("pushId", pushMessageId);
            // CLEAR_TOP reuses an existing instance of the activity and closes the activities
            // above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The request code is derived from the push id so each notification keeps its own tap
            // intent and extras.
            pendingIntent = PendingIntent.getActivity(this, pushMessageId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The icon and title come from the package manager's app icon and label. Big-text style
        // shows long messages in full when expanded. A null pendingIntent leaves the notification
        // without a tap action.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(DrawableUtils.drawableToBitmap(getPackageManager().getApplicationIcon(getApplicationInfo())))
                .setSmallIcon(R.drawable.lp_cms_notification_icon)
                .setContentTitle(getPackageManager().getApplicationLabel(getApplicationInfo()))
                .setAutoCancel(true)
                .setOnlyAlertOnce(false)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A random notification id makes each push add a new notification rather than replace an
        // earlier one.
        if (manager != null)
            manager.notify(new Random().nextInt(), notificationBuilder.build());

        // Only the first source for the key notification is refreshed. If there is none, no event
        // is posted.
        Source notifSource = Config.getInstance().getFirstSourceForKey("notification");
        if (notifSource != null)
            EventBus.getDefault().post(new SourceUpdateEvent(notifSource));
    }

    @Nullable
    private NotificationMessage retrievePushMessage(long id) {
        // The lookup goes through a NotificationManager_ instance built for this service's
        // context.
        NotificationManager_ notificationManager = NotificationManager_.getInstance_(this);
        return notificationManager.retrieveMessage(id);
    }

    @Nullable
    private Long safeParse(String number) {
        // Empty input returns null before parsing. Any parse failure, for example "12a" or a value
        // beyond Long.MAX_VALUE, also returns null.
        if (StringUtils.isEmpty(number)) return null;
        try {
            return Long.parseLong(number);
        }
        catch (Exception e) {
            return null;
        }
    }

}

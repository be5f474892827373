/*
 * Shows a dismissible banner for the most recent flash notification message and keeps it current.
 * `refreshPushFlash` stores that message in `pushFlashMessage`, which the swipe-dismiss listener
 * later marks as read and clears. Tapping the banner opens the categories pager. Each `onResume`
 * may first handle geo-push location permission, then asks `NotificationManager` to update
 * asynchronously with this fragment as callback. `onPushDataUpdated` then re-reads the flash
 * message. A `SourceUpdateEvent` whose module key is "notification" triggers the same reload.
 */
package fr.zenberel.modules.notifications.ui.fragment;

import android.content.DialogInterface;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.SwipeDismissBehavior;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.SourceUpdateEvent;
import fr.zenberel.modules.common.config.AppConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import fr.zenberel.modules.notifications.core.push.GeofenceManager;
import fr.zenberel.modules.notifications.core.push.GeofenceManager_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "lp_notification_home")
public class NotificationHomeFragment extends AbstractModuleFragment implements NotificationManager.NotificationCallback {

    @ViewById
    ViewGroup pushFlashView;
    @ViewById
    ViewGroup pushFlashViewContainer;
    @ViewById
    TextView title;
    @ViewById
    TextView content;
    @Bean
    NotificationManager notificationManager;

    @Override
    protected String getDefaultTitle() {
        return null;
    }

    @AfterViews
    void afterViews() {
        pushFlashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `getActivity()` returns null once the fragment is detached, so a late tap opens
                // nothing rather than failing.
                ModuleFragmentListener listener = (ModuleFragmentListener) getActivity();
                if (listener != null)
                    listener.openFragment(
                            NotificationCategoriesPagerFragment_.builder().build()
                    );
            }
        });

        //Configure swipe to dismiss
        SwipeDismissBehavior swipe = new SwipeDismissBehavior<>();
        // The banner can be flung away in either horizontal direction.
        swipe.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_ANY);
        swipe.setListener(new SwipeDismissBehavior.OnDismissListener(){

            @Override
            public void onDismiss(View view) {
                pushFlashViewContainer.setVisibility(View.GONE);
                // Null when the last refresh found no flash message. Clearing it after marking
                // stops a second dismiss from marking it again.
                if(pushFlashMessage != null) {
                    notificationManager.markAsRead(pushFlashMessage);
                    pushFlashMessage = null;
                }
                //refresh the options menu
                FragmentActivity activeActivity = getActivity();
                if(activeActivity != null) activeActivity.invalidateOptionsMenu();
                //reset the view position, margin & alpha (before swipe)
                ((CoordinatorLayout.LayoutParams)pushFlashView.getLayoutParams()).setMargins(0,0,0,0);
                // The behavior moves and fades the same view during the swipe. This reset is
                // needed so the banner shows normally the next time `refreshPushFlash` makes the
                // container visible.
                pushFlashView.requestLayout();
                pushFlashView.setAlpha(1f);
            }

            @Override
            public void onDragStateChanged(int state) {}
        });
        // Now apply the behavior to the CoordinatorLayout.LayoutParams
        ((CoordinatorLayout.LayoutParams) pushFlashView.getLayoutParams()).setBehavior(swipe);

        // Refresh the view
        refreshPushFlash();
    }

    /**
     * Message currently shown in the banner, or null when the container is hidden. It is written
     * by `refreshPushFlash` and consumed by the dismiss listener.
     */
    private NotificationMessage pushFlashMessage = null;

    /**
     * REUSE runs the body directly when already on the main thread and posts it otherwise.
     * `IgnoreWhen` drops the call once the view is gone.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void refreshPushFlash() {
        pushFlashMessage = notificationManager.getMostRecentFlashMessage();

        if(pushFlashMessage == null) {
            pushFlashViewContainer.setVisibility(View.GONE);
        } else {
            NotificationCategory pushCategory = notificationManager.getCategory(pushFlashMessage.getCategory());

            // `title` and `content` are nulled when the view is destroyed, hence these checks.
            if(title != null) {
                String categoryName = (pushCategory == null) ? null : pushCategory.getName();
                // Falls back to the `notification_all` string when the category is unknown or its
                // name is empty. For example, a message whose category id has no
                // `NotificationCategory` still gets a title.
                if(StringUtils.isEmpty(categoryName))
                    categoryName = getResources().getText(R.string.notification_all).toString();

                title.setText(categoryName);
            }
            if(content != null) {
                content.setText(pushFlashMessage.getMessage());
            }
            pushFlashViewContainer.setVisibility(View.VISIBLE);
        }
    }

    public void onEvent(SourceUpdateEvent event) {
        if ("notification".equals(event.moduleKey)) {
            Logger.info("Push received while dashboard is visible");
            loadNewPushMessages();
        }
    }

    void loadNewPushMessages() {
        // Passing this fragment as the callback routes completion to `onPushDataUpdated`.
        notificationManager.updateDataAsync(this);
    }

    @Override
    public void onPushDataUpdated(long flags) {
        refreshPushFlash();
    }

    @Override
    protected void onRequestLocationPermissionResult(boolean granted) {
        super.onRequestLocationPermissionResult(granted);
        // Runs whether or not the permission was granted, so the geo-push prompt is not shown
        // again after this result.
        GeofenceManager.neverAskAgainForGeoPush();
    }

    @Override
    public void onResume() {
        super.onResume();

        final AppConfig appConfig = Config.getInstance().getAppConfig();
        // Without an app config, or with geo push disabled, the permission and geofence steps are
        // skipped entirely.
        if(appConfig != null && appConfig.isGeoPushSupport()) {

            // try and check the location permission
            if (checkLocationPermission())
                GeofenceManager_.getInstance_(getContext()).updateZones();
            else {
                // If user hasn't put "never ask again"
                if(GeofenceManager.canAskForGeoPush()) {
                    LocalizedString geoPushMessage = appConfig.getGeoPushMessage();
                    String message = geoPushMessage == null ? null : geoPushMessage.get();
                    // With no configured explanation text the system permission request appears at
                    // once. Otherwise the dialog comes first and the request is made only when its
                    // OK button is pressed.
                    if(message == null) {
                        // Directly ask for the permission
                        requestLocationPermission();
                    } else {
                        new AlertDialog.Builder(getContext())
                            .setTitle(R.string.settings_title)
                            .setMessage(message)
                            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestLocationPermission();
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                    }
                }
            }
        }

        // Runs on every resume, whatever happened in the geo-push branch above.
        loadNewPushMessages();
    }
}

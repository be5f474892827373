/*
 * Keeps the device's geofences in step with the zone list served by the backend, and turns
 * geofence transitions into local notifications. Transitions and updateZones both go through
 * handleGeofenceEvent, which loads zones through the cache manager. If the list changed, it
 * re-registers the geofences; if not, it updates the set of zone ids the device is inside. That
 * set is kept in Hawk between calls and is reported to the backend after every transition. A
 * separate Hawk flag records whether the user may still be asked to enable geo push.
 */
package fr.zenberel.modules.notifications.core.push;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.model.LocalizePush;
import fr.zenberel.modules.notifications.core.model.Zone;
import fr.zenberel.modules.notifications.core.rest.RestClientProxy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class GeofenceManager extends AbstractManager
{
    /**
     * Cache key for the zone list. The cached value is read before fetching so a changed list can
     * be detected.
     */
    private static final String KEY_PUSH_ZONES = "push.zones";
    /**
     * Hawk key for the ids of zones the device is currently inside. Each new manager instance
     * reads this state again.
     */
    private static final String KEY_PUSH_IN_ZONES = "push.in.zones";
    /**
     * Hawk key for the geo push prompt flag, read with a default of true.
     */
    private static final String KEY_ASK_GEOPUSH = "push.geoPush";

    // Injections

    @RootContext
    Context context;
    @Bean
    CacheManager cacheManager;
    @Bean
    SettingsManager settingsManager;
    @Bean
    LocationManager locationManager;
    @Bean
    RestClientProxy restClientProxy;

    //-- METHODS

    void enter(final List<Geofence> triggeringGeofences) {
        Logger.debug("Enter Zones");
        // Called by the transitions service. Passing true makes the triggering zones get added to
        // the in-zone set.
        handleGeofenceEvent(true, triggeringGeofences);
    }

    void exit(final List<Geofence> triggeringGeofences) {
        Logger.debug("Exit Zones");
        handleGeofenceEvent(false, triggeringGeofences);
    }

    /**
     * With a null geofence list, this only re-registers geofences when the zone list has changed.
     * It does no in-zone bookkeeping and sends no backend report.
     */
    @Background
    public void updateZones() {
        handleGeofenceEvent(false, null);
    }

    private void handleGeofenceEvent(final boolean enter, @Nullable final List<Geofence> triggeringGeofences) {
        // Snapshot taken before the fetch so the callback can compare the old and new lists. On
        // the first run it is likely null, so the comparison fails and geofences get registered.
        final List<Zone> oldZone = cacheManager.get(KEY_PUSH_ZONES);

        // Zones are loaded under KEY_PUSH_ZONES with ASYNC_IF_NEEDED and the current date. The
        // resulting list, from cache or network, reaches onDataRetrieved.
        cacheManager.syncExecute(KEY_PUSH_ZONES, CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.AsyncExecutor<List<Zone>>() {
                    @Override
                    public List<Zone> execute() throws Exception {
                        return restClientProxy.getZones();
                    }
                }, new CacheManager.CacheCallback<List<Zone>>() {
                    @Override
                    public void onDataRetrieved(@NonNull List<Zone> result, boolean fromCache, @Nullable Exception e) {
                        // We have a different list of zones, update zones and return
                        if (!result.equals(oldZone)) {
                            // A changed list wins. Geofences are re-registered and this transition
                            // is dropped, so it shows no notification and reports no zones.
                            updateZones(result);
                            return;
                        }

                        // Only real transitions get past this point; the updateZones path passes
                        // null.
                        if (triggeringGeofences != null) {
                            List<Long> inZoneIds = getInZoneIds();

                            if (enter) {
                                // No set has been stored yet, so start with an empty one.
                                if (inZoneIds == null)
                                    inZoneIds = new ArrayList<>();

                                for (Geofence geofence : triggeringGeofences) {
                                    try {
                                        // Request ids are zone ids written as text in updateZones.
                                        // A non-numeric id is skipped by the catch below.
                                        long id = Long.parseLong(geofence.getRequestId());
                                        // A zone already marked as inside is not notified again.
                                        // Repeated enter events for it show one notification until
                                        // the device exits.
                                        if (!inZoneIds.contains(id)) {
                                            Zone zone = getZone(id, result);

                                            // A zone absent from the current list is neither
                                            // recorded nor notified.
                                            if (zone != null) {
                                                inZoneIds.add(id);
                                                Logger.info("Enter zone %d", zone.getId());
                                                // The zone id cast to int is the notification id.
                                                // The exit notification for a zone therefore
                                                // replaces its entry notification.
                                                sendNotification((int) zone.getId(), zone.getEntryMessage());
                                            }
                                        }
                                    }
                                    catch (NumberFormatException e1) {
                                        // Do nothing
                                    }
                                }
                                // Saves the set even when nothing was added, for example when
                                // every request id failed to parse.
                                putInZoneIds(inZoneIds);
                            }
                            else if (inZoneIds != null) {
                                for (Geofence geofence : triggeringGeofences) {
                                    try {
                                        long id = Long.parseLong(geofence.getRequestId());
                                        // The long id is boxed, so this calls remove(Object) and
                                        // removes by value. It returns true only for zones
                                        // recorded as entered, so exiting a zone never entered
                                        // shows nothing.
                                        if (inZoneIds.remove(id)) {
                                            Zone zone = getZone(id, result);

                                            if (zone != null) {
                                                sendNotification((int) zone.getId(), zone.getExitMessage());
                                                Logger.info("Exit zone %d", zone.getId());
                                            }
                                        }
                                    }
                                    catch (NumberFormatException e1) {
                                        // Do nothing
                                    }
                                }
                                // Saves the reduced set. If nothing was stored before, the exit
                                // branch is skipped entirely.
                                putInZoneIds(inZoneIds);
                            }

                            // Reports after every transition, even when the set did not change. On
                            // an exit with no stored set, the payload's zones are null.
                            sendCurrentZones();
                        }
                    }

                    // A failed fetch leaves the geofences and the in-zone set as they were, and
                    // this transition is lost.
                    @Override
                    public void onDataNotRetrieved(Exception e) {
                        // Do nothing
                    }
                },
                new Date());
    }

    /**
     * Linear search by id that returns null when the zone is not in the list.
     */
    @Nullable
    private Zone getZone(long zoneId, @NonNull List<Zone> zones) {
        for (Zone zone : zones) {
            if (zone.getId() == zoneId)
                return zone;
        }

        return null;
    }

    @NonNull
    private PendingIntent getPendingIntent() {
        // Adding and removing geofences use the same intent and request code 0, so removeGeofences
        // matches the PendingIntent registered earlier. FLAG_UPDATE_CURRENT keeps a single
        // instance.
        Intent intent = new Intent(context, GeofenceTransitionsIntentService.class);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void sendNotification(int id, @Nullable String message) {
        // Only messages that pass StringUtils.hasLength produce a notification. The zone is
        // tracked either way.
        if (StringUtils.hasLength(message)) {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.lp_common_circle_info)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(message)
                    .setAutoCancel(true);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null)
                manager.notify(id, notificationBuilder.build());
        }
    }

    /**
     * The missing-permission lint is suppressed. Any failure while registering falls into the
     * catch below.
     */
    @SuppressLint("MissingPermission")
    private void updateZones(@NonNull List<Zone> zones) {
        // Remove zones that are not here anymore from in zones
        List<Long> inZoneIds = getInZoneIds();
        if (inZoneIds != null) {
            // Walks backwards so that removing by index does not shift entries still to be
            // visited. For example, with [3, 7, 9] and only zone 9 left, index 1 and then index 0
            // are removed, leaving [9].
            int i = inZoneIds.size();
            while( i-- > 0 ) {
                long inZoneId = inZoneIds.get(i);
                boolean contains = false;

                for (Zone zone : zones) {
                    if (zone.getId() == inZoneId) {
                        contains = true;
                        break;
                    }
                }

                if (!contains) {
                    // Because i is an int, this calls remove(int index), unlike the remove by
                    // value used on exit.
                    inZoneIds.remove(i);
                }
            }

            putInZoneIds(inZoneIds);
        }

        try {
            // Every geofence tied to this PendingIntent is removed first, so zones dropped by the
            // backend stop firing. An empty list leaves none registered.
            LocationServices.GeofencingApi.removeGeofences(locationManager.getGoogleApiClient(), getPendingIntent());

            if (CollectionUtils.hasItems(zones)) {
                GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
                // Asks for an immediate trigger for zones the device is already inside or outside
                // of, so the in-zone set catches up after re-registration. The next event then
                // sees an unchanged list.
                builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT);

                for (Zone zone : zones) {
                    // The request id is the zone id as text, and it is parsed back in
                    // handleGeofenceEvent.
                    builder.addGeofence(new Geofence.Builder()
                            .setRequestId(String.valueOf(zone.getId()))
                            .setCircularRegion(zone.getLatitude(), zone.getLongitude(), zone.getRadius())
                            .setExpirationDuration(Geofence.NEVER_EXPIRE)
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                            .build());
                }

                // Logs the string form of the returned result, and this code does not wait for the
                // result.
                Logger.info(LocationServices.GeofencingApi.addGeofences(
                        locationManager.getGoogleApiClient(),
                        builder.build(),
                        getPendingIntent()).toString());
            }
        }
        catch (Throwable t) {
            // Failures are logged and swallowed, and the in-zone pruning saved above stays in
            // place.
            Logger.warn("", t);
        }
    }

    //-- CACHE

    private void putInZoneIds(List<Long> inZoneIds) {
        Hawk.put(KEY_PUSH_IN_ZONES, inZoneIds);
    }

    @Nullable
    private List<Long> getInZoneIds() {
        return Hawk.get(KEY_PUSH_IN_ZONES);
    }

    //------------------
    // Backend
    //------------------


    private void sendCurrentZones() {
        try {
            // The registration id comes from a new PushManager_ instance. The zones are read again
            // from Hawk, so they reflect the put that was just made.
            LocalizePush localizePush = new LocalizePush(
                    PushManager_.getInstance_(context).getRegistrationId(),
                    settingsManager.getUid(),
                    getInZoneIds());

            restClientProxy.localizePush(localizePush);
        }
        catch (RestException e) {
            // A REST failure is only logged, so the backend keeps its previous view until the next
            // transition.
            Logger.info("Unable to send push zones", e);
        }
    }

    //------------------
    // Ask For Geo Push
    //------------------

    public static boolean canAskForGeoPush() {
        // Static and defaults to true until neverAskAgainForGeoPush stores false.
        return Hawk.<Boolean>get(KEY_ASK_GEOPUSH, true);
    }

    public static void neverAskAgainForGeoPush() {
        Hawk.put(KEY_ASK_GEOPUSH, false);
    }
}

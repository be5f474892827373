package fr.zenberel.modules.notifications.core.push;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

public class GeofenceTransitionsIntentService extends IntentService
{
    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public GeofenceTransitionsIntentService() {
        super("GeofenceTransitionsIS");
    }

    /**
     * Handles incoming intents.
     * @param intent sent by Location Services. This Intent is provided to Location
     * Services (inside a PendingIntent) when addGeofences() is called.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Location Services delivers geofence transitions here through the PendingIntent built by
        // GeofenceManager.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // Handling errors
        if (geofencingEvent == null || geofencingEvent.hasError())
            return;

        // Retrieve the transition type
        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Retrieve the geofences that were triggered
        List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

        // A fresh manager per event; in-zone state is shared only through Hawk.
        GeofenceManager manager = GeofenceManager_.getInstance_(getApplicationContext());
        // Transitions other than enter or exit, such as dwell, are ignored.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            manager.enter(triggeringGeofences);
        }
        else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            manager.exit(triggeringGeofences);
        }
    }
}

// Stand-in for Google Play services' GCM API (GCM is shut down and not served for this build).
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Nothing pushes messages: each intent the service is started with is taken as a received message
 * (sender in the extra "from", data in the extras) and handed to onMessageReceived on a worker
 * thread.
 */
public abstract class GcmListenerService extends Service {
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    onMessageReceived(intent.getStringExtra("from"), extras != null ? extras : new Bundle());
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Injects a fixed mock position into the fused location provider on a background thread. A start
 * intent stores a pause, a send interval and coordinates from its extras, then connects a fresh
 * GoogleApiClient. When that client connects, one message goes to a handler on the worker thread.
 * The handler enables mock mode, waits out the pause, then re-sends the stored coordinates every
 * interval until a stop intent clears mTestStarted. It then disables mock mode, disconnects and
 * stops the service. mTestStarted is written on the main thread and polled by the loop on the
 * worker thread.
 */
package fr.zenberel.modules.common.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import fr.zenberel.modules.common.utils.Logger;

public class MockLocationService extends Service implements GoogleApiClient.ConnectionCallbacks,
                                                            GoogleApiClient.OnConnectionFailedListener {
    public static final String ACTION_START = "start";
    public static final String ACTION_STOP = "stop";
    public static final String EXTRA_PAUSE_VALUE = "EXTRA_PAUSE_VALUE";
    public static final String EXTRA_SEND_INTERVAL= "EXTRA_SEND_INTERVAL";
    public static final String EXTRA_LATITUDE = "EXTRA_PAUSE_LATITUDE";
    public static final String EXTRA_LONGITUDE = "EXTRA_SEND_LONGITUDE";
    /**
     * Provider name stamped on every injected Location.
     */
    private static final String LOCATION_PROVIDER = "fused";
    /**
     * Created once in onCreate. Its looper runs the whole injection loop, so the long sleeps block
     * only this thread and never the main thread.
     */
    HandlerThread mWorkThread;
    private Looper mUpdateLooper;
    private UpdateHandler mUpdateHandler;
    /**
     * True while the injection loop runs. The stop action sets it false, and the loop exits at its
     * next check after the current sleep.
     */
    private boolean mTestStarted;
    private String mTestRequest;
    /**
     * Pause before the first injection and delay between injections, both in seconds, taken from
     * the latest start intent.
     */
    private int mPauseInterval;
    private int mInjectionInterval;
    /**
     * Read afresh on every loop pass, so a later start intent that overwrites them changes the
     * coordinates sent by a loop already running.
     */
    private double mLatitude;
    private double mLongitude;
    private GoogleApiClient mGoogleApiClient;

    /**
     * Snapshot of the start settings taken in onConnected and carried in Message.obj. The handler
     * reads only the two pauses.
     */
    private class TestParam {
        final String TestAction;
        final int TestPause;
        final int InjectionPause;
        TestParam(String action, int pause, int sendinterval) {
            this.TestAction = action; this.TestPause = pause; this.InjectionPause = sendinterval;
        }
    }

    public class UpdateHandler extends Handler {
        UpdateHandler(Looper looper) {
            super(looper);
        }

        /**
         * The entire injection loop runs inside this one call. Any other message posted to the
         * same looper waits in the queue until the loop returns.
         */
        public void handleMessage(Message msg) {
            Location mockLocation = new Location(LOCATION_PROVIDER);
            TestParam param = (TestParam)msg.obj;
            int pause = param.TestPause;
            int sendInterval = param.InjectionPause;

            try {

                // The flag is raised before the pause. A stop that arrives during the pause
                // therefore clears it, and the do-while below still sends exactly one location
                // before exiting.
                if (!mTestStarted) {
                    mTestStarted = true;

                    LocationServices.FusedLocationApi.setMockMode(mGoogleApiClient, true);

                    try {
                        // Seconds are converted to milliseconds; for example, an extra of 5 gives
                        // a 5000 ms wait before the first injection.
                        Thread.sleep(pause * 1000);
                    } catch (InterruptedException _x) {
                        return;
                    }

                    // A do-while, so at least one mock location is always sent once the pause has
                    // elapsed.
                    do {
                        long currentTime = System.currentTimeMillis();
                        // setElapsedRealtimeNanos exists only from API 17, so older devices get
                        // just the wall-clock time.
                        if (android.os.Build.VERSION.SDK_INT >= 17) {
                            mockLocation.setElapsedRealtimeNanos(currentTime * 1000);
                        }
                        mockLocation.setTime(currentTime);
                        // Accuracy radius in meters reported with each fake fix.
                        mockLocation.setAccuracy(1F);

                        mockLocation.setLatitude(mLatitude);
                        mockLocation.setLongitude(mLongitude);

                        LocationServices.FusedLocationApi.setMockLocation(mGoogleApiClient, mockLocation);

                        try {
                            // With the default interval of 10, one fix is pushed every 10000 ms.
                            Thread.sleep(sendInterval * 1000);
                        } catch (InterruptedException _x) {
                            return;
                        }
                    } while (mTestStarted);

                    // Reached only after a stop cleared the flag. Mock mode is turned off before
                    // the client is disconnected, because the call needs the connected client.
                    LocationServices.FusedLocationApi.setMockMode(mGoogleApiClient, false);
                    mTestStarted = false;

                    mGoogleApiClient.disconnect();
                    MockLocationService.this.stopSelf();

                    Logger.info("Mock location finished");
                } else
                    Logger.warn("Mock location already running");

            } catch (SecurityException e) {
                Logger.warn("", e);
                mTestStarted = false;
                mGoogleApiClient.disconnect();
                MockLocationService.this.stopSelf();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        // The second argument is the Linux thread priority given to the worker thread.
        mWorkThread = new HandlerThread("UpdateThread", 10);
        mWorkThread.start();
        mUpdateLooper = mWorkThread.getLooper();
        mUpdateHandler = new UpdateHandler(mUpdateLooper);
        mTestStarted =false;
    }

    /**
     * Dispatches on the intent action: start (re)configures and reconnects, stop ends a running
     * loop or the idle service. Any other action does nothing.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            mTestRequest = intent.getAction();

            if (TextUtils.equals(mTestRequest, MockLocationService.ACTION_START)) {
                mPauseInterval = intent.getIntExtra(MockLocationService.EXTRA_PAUSE_VALUE, 0);
                // Defaults when extras are absent: no pause, a 10 second interval and coordinates
                // 0,0.
                mInjectionInterval = intent.getIntExtra(MockLocationService.EXTRA_SEND_INTERVAL, 10);
                mLatitude = intent.getDoubleExtra(MockLocationService.EXTRA_LATITUDE, 0.0d);
                mLongitude = intent.getDoubleExtra(MockLocationService.EXTRA_LONGITUDE, 0.0d);

                // The previous client is disconnected before it is replaced, so it is not left
                // connected alongside the new one.
                if (mGoogleApiClient != null)
                    mGoogleApiClient.disconnect();
                mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
                // Connection is asynchronous: either onConnected starts the loop or
                // onConnectionFailed stops the service.
                mGoogleApiClient.connect();
            } else if (TextUtils.equals(mTestRequest, MockLocationService.ACTION_STOP)) {
                // While running, only the flag is cleared and the loop does its own cleanup. When
                // idle, there is nothing to unwind, so the service stops immediately.
                if (this.mTestStarted)
                    this.mTestStarted = false;
                else
                    stopSelf();
            }
        }

        // After a kill the system may restart the service with a null intent, which the null check
        // above turns into a no-op.
        return START_STICKY;
    }

    @Override
    public void onConnectionFailed( @NonNull ConnectionResult connectionResult) {
        // No loop has started at this point, so stopping the service is the only cleanup needed.
        stopSelf();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The handler is rebuilt on the same worker looper. Pause and interval are copied into the
        // message at this moment.
        mUpdateLooper = mWorkThread.getLooper();
        mUpdateHandler = new UpdateHandler(mUpdateLooper);
        Message msg = mUpdateHandler.obtainMessage();
        msg.obj = new TestParam(mTestRequest, mPauseInterval, mInjectionInterval);
        mUpdateHandler.sendMessage(msg);
    }

    /**
     * Suspension is ignored; a running loop keeps calling the client regardless.
     */
    public void onConnectionSuspended(int i) {

    }
}

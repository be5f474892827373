/*
 * Runs on the IntentService worker thread. It fetches a GCM token for the sender id taken from app
 * resources and passes it to PushManager_.setRegistrationId, which stores it and uploads it when
 * needed.
 */
package fr.zenberel.modules.notifications.core.push;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.notifications.R;

public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {

            InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
            String senderId = getString(R.string.gcm_sender_id);

            // With no sender id configured, no token is requested and nothing is stored.
            if (StringUtils.isEmpty(senderId)) {

                Logger.warn("Sender is null. Abort push registration");

            } else {

                // getToken blocks on the network, which the worker thread of onHandleIntent
                // allows.
                String token = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                Logger.info("GCM Registration Token: " + token);

                sendRegistrationToServer(token);
            }

        } catch (Throwable e) {
            // Throwable is caught so that a failed token fetch is only logged and the service ends
            // normally.
            Logger.error("Failed to complete token refresh", e);
        }
    }

    private void sendRegistrationToServer(String token) {
        PushManager_.getInstance_(getApplicationContext()).setRegistrationId(token);
    }
}

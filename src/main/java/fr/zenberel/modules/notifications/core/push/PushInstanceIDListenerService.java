/*
 * When the instance ID token is refreshed, it starts RegistrationIntentService with a plain intent
 * and leaves the rest to that service.
 */
package fr.zenberel.modules.notifications.core.push;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class PushInstanceIDListenerService extends InstanceIDListenerService
{
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}

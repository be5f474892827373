/*
 * getInstance_ creates a new PushAdapter_ on each call, then sets its NotificationManager_ from
 * the stored context; rebind replaces that context and sets the manager again.
 */
package fr.zenberel.modules.notifications.ui.fragment.adapter;

import android.content.Context;

import fr.zenberel.modules.notifications.core.NotificationManager_;

public final class PushAdapter_
    extends PushAdapter
{

    private Context context_;

    private PushAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static PushAdapter_ getInstance_(Context context) {
        return new PushAdapter_(context);
    }

    private void init_() {
        pushManager = NotificationManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

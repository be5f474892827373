/*
 * Builds an ItemAdapter for a given context by injecting the location manager and the root
 * context. rebind swaps in a new context and repeats the same injection, fetching the location
 * manager again for that context.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import android.content.Context;

import fr.zenberel.modules.common.location.LocationManager_;

public final class ItemAdapter_
    extends ItemAdapter
{

    private Context context_;

    private ItemAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ItemAdapter_ getInstance_(Context context) {
        return new ItemAdapter_(context);
    }

    private void init_() {
        locationManager = LocationManager_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

package fr.zenberel.modules.common.config;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.LocalizedString;

/**
 * Class containing the application feature configuration
 */
public class AppConfig {

    /*
        Activation du support des POIs Beacon Bluetooth (iBeacon)
    */
    private final boolean beaconSupport;

    /**
     * Omnipresence de la fonctionnalité de gestion des favoris
     */
    private final boolean favoriteSupport;

    /**
     * Activate or desativate GPS Geofence
     */
    private final boolean geoPush;

    /**
     * Message for GPS Geofence push notifications
     */
    private final LocalizedString geoPushMessage;

    AppConfig(boolean beaconSupport, boolean favoriteSupport, boolean geoPush, LocalizedString geoPushMessage) {
        this.beaconSupport = beaconSupport;
        this.favoriteSupport = favoriteSupport;
        this.geoPush = geoPush;
        this.geoPushMessage = geoPushMessage;
    }


    public boolean isBeaconSupport() {
        // Kiosk mode disables beacon support whatever the configuration says; ClientConfig must be
        // set first or this throws.
        return beaconSupport && !ClientConfig.getInstance().kiosk;
    }

    public boolean isFavoriteSupport() {
        // Favorites are likewise off in kiosk mode.
        return favoriteSupport && !ClientConfig.getInstance().kiosk;
    }

    public boolean isGeoPushSupport() {
        // Geofence push is likewise off in kiosk mode.
        return geoPush && !ClientConfig.getInstance().kiosk;
    }

    @Nullable
    public LocalizedString getGeoPushMessage() {
        return this.geoPushMessage;
    }
}

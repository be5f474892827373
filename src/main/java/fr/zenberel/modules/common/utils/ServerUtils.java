package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import fr.zenberel.modules.common.config.ClientConfig;

/**
 * Helper class for requests
 */
public class ServerUtils {

    /**
     * Appends a density parameter to the icon URL, joining with "&" when the URL already has a
     * query string, otherwise with "?".
     */
    @NonNull
    public static String getIconUrlDependingOnScreenDPI(@NonNull Context context, @NonNull String iconUrl) {
        // build the parameters
        String toReturn = iconUrl;
        String param = "?";
        if (iconUrl.contains("?")) {
            param = "&";
        }
        param += "density=";

        // if client is kiosk, we return XXHDPI
        // else, depending on screen DPI, returns MDPI, HDPI, XHDPI or XXHDPI
        if (ClientConfig.getInstance().kiosk) {
            // Kiosk clients always ask for the largest variant, whatever the screen reports.
            toReturn += param+"XXHDPI";
        } else {
            // calculate the scaled density
            float scale = context.getResources().getDisplayMetrics().density;
            // Thresholds follow the density buckets: 1.0 maps to MDPI, 1.5 to HDPI, 2.0 to XHDPI,
            // and anything above, such as 3.0, to XXHDPI.
            if (scale <= 1.0) {
                toReturn += param+"MDPI";
            } else if (scale <= 1.5) {
                toReturn += param+"HDPI";
            } else if (scale <= 2.0) {
                toReturn += param+"XHDPI";
            } else {
                toReturn += param+"XXHDPI";
            }
        }

        return toReturn;
    }
}

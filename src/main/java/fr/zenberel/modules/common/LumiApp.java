package fr.zenberel.modules.common;

import android.app.Application;

/**
 * Base application.
 * Gives access to the application context without going through an activity.
 */
@Deprecated
public class LumiApp extends Application {
    /**
     * Set in onCreate; null until the application has been created.
     */
    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // save the application in static field
        instance = this;
    }

    /**
     * Get the current instance of the application.
     *
     * @return {@link Application} instance
     */
    @Deprecated
    public static Application getInstance() {
        return instance;
    }
}

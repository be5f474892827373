// Stand-in for Google Play services' analytics API (not served for this build): it sends and records nothing.
package com.google.android.gms.analytics;

public interface Logger {
    void verbose(String message);

    void info(String message);

    void warn(String message);

    void error(String message);

    void error(Exception exception);

    void setLogLevel(int level);

    int getLogLevel();
}

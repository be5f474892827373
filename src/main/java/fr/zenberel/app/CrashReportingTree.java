/*
 * Timber tree that sends log lines to Crashlytics as "PRIORITY: message" with the arguments
 * formatted in. The Throwable variants keep only the message, except e, which also reports the
 * throwable.
 */
package fr.zenberel.app;

import com.crashlytics.android.Crashlytics;

import java.util.MissingFormatArgumentException;

import timber.log.Timber;

/* package */
class CrashReportingTree extends Timber.HollowTree {

    private void log(String priority, String message, Object... args) {
        String logMessage = priority + ": " + message;
        try {
            // Formats the whole prefixed line; for example "DEBUG: id=%d" with 5 becomes "DEBUG:
            // id=5".
            Crashlytics.log(String.format(logMessage, args));
        } catch (MissingFormatArgumentException e) {
            // When there are fewer arguments than placeholders, the unformatted line is kept and
            // each non-null argument is appended, so "INFO: %s %s" with "a" logs "INFO: %s %s, a".
            StringBuilder builder = new StringBuilder(logMessage);
            if (args != null) {
                for (Object arg : args) {
                    // Don't add null arguments
                    if (arg != null) {
                        builder.append(", ").append(arg);
                    }
                }
            }
            Crashlytics.log(builder.toString());
        } catch (Exception e) {
            // Ignore any other logging failure
        }
    }

    @Override
    public void v(String message, Object... args) {
        log("VERBOSE", message, args);
    }

    @Override
    public void v(Throwable t, String message, Object... args) {
        // The throwable is dropped for verbose, debug, info and warning.
        v(message, args);
    }

    @Override
    public void d(String message, Object... args) {
        log("DEBUG", message, args);
    }

    @Override
    public void d(Throwable t, String message, Object... args) {
        d(message, args);
    }

    @Override
    public void i(String message, Object... args) {
        log("INFO", message, args);
    }

    @Override
    public void i(Throwable t, String message, Object... args) {
        i(message, args);
    }

    @Override
    public void w(String message, Object... args) {
        log("WARNING", message, args);
    }

    @Override
    public void w(Throwable t, String message, Object... args) {
        w(message, args);
    }

    @Override
    public void e(String message, Object... args) {
        log("ERROR", message, args);
    }

    @Override
    public void e(Throwable t, String message, Object... args) {
        e(message, args);
        // Errors also record the throwable as a separate exception report, after the message.
        Crashlytics.logException(t);
    }
}

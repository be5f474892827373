/*
 * Every level funnels into log(), which formats the message, appends any stack trace and writes
 * one entry under a single tag.
 */
package fr.zenberel.modules.common.utils;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Static logging through android.util.Log. The message is a format only when args are given, so a
 * plain message may hold a literal %.
 */
public final class Logger {

    private static final String TAG = "Zenberel";

    /**
     * No instances; every method is static.
     */
    private Logger() {
    }

    public static void trace(String msg, Object... args) {
        log(Log.VERBOSE, msg, null, args);
    }

    public static void debug(String msg, Object... args) {
        log(Log.DEBUG, msg, null, args);
    }

    public static void debug(String msg, Throwable t, Object... args) {
        log(Log.DEBUG, msg, t, args);
    }

    public static void info(String msg, Object... args) {
        log(Log.INFO, msg, null, args);
    }

    public static void info(String msg, Throwable t, Object... args) {
        log(Log.INFO, msg, t, args);
    }

    public static void warn(String msg, Object... args) {
        log(Log.WARN, msg, null, args);
    }

    public static void warn(String msg, Throwable t, Object... args) {
        log(Log.WARN, msg, t, args);
    }

    public static void error(String msg, Object... args) {
        log(Log.ERROR, msg, null, args);
    }

    public static void error(String msg, Throwable t, Object... args) {
        log(Log.ERROR, msg, t, args);
    }

    private static void log(int priority, String msg, Throwable t, Object... args) {
        String text = msg;
        // Example: info("id %d", 7) logs "id 7", while info("id %d") with no args logs "id %d" as
        // written.
        if (args.length > 0) {
            try {
                // Too few args or a type mismatch throw an IllegalFormatException subclass, caught
                // below; String.format ignores extra args.
                text = String.format(text, args);
            } catch (IllegalFormatException e) {
                // A message that is not a valid format is logged as written.
            }
        }
        if (t != null) {
            // The trace goes on its own line after the message, in the same entry.
            text += '\n' + Log.getStackTraceString(t);
        }
        // Log.println is called for every level, with no isLoggable check first.
        Log.println(priority, TAG, text);
    }
}

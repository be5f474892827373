package fr.zenberel.modules.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.androidannotations.api.BackgroundExecutor;

public class ThreadUtils {
    /**
     * A scheduled pool sized to twice the core count, e.g. 8 threads on 4 cores, shared by all
     * callers and never shut down.
     */
    public static ExecutorService DEFAULT_EXECUTOR = Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors());

    /** The {@link Handler} to the UI Thread message loop */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Execute a runnable on a background thread
     *
     * @param r runnable to execute
     */
    public static void executeOnBackground(Runnable r) {
        // These go through the annotations library's executor, not DEFAULT_EXECUTOR.
        BackgroundExecutor.execute(r);
    }

    /**
     * Execute a runnable on a background thread
     *
     * @param r runnable to execute
     * @param delay Delay before executing the runnable (in ms)
     */
    public static void executeOnBackground(Runnable r, int delay) {
        BackgroundExecutor.execute(r, delay);
    }

    /**
     * Execute a runnable on a background thread
     *
     * @param r runnable to execute
     * @param serial Serialize all Runnable calls with the same serial string
     * @param delay Delay before executing the runnable (in ms)
     * @param id Runnable with the same id keep the last one, and cancel the others
     */
    public static void executeOnBackground(Runnable r, String serial, int delay, String id) {
        // The id allows cancelling queued tasks, and the serial string runs tasks sharing it one
        // after another.
        BackgroundExecutor.execute(r, serial, delay, id);
    }

    /**
     * To use for long synchrone call
     *
     * @param r callable to execute
     * @param <V> type of the result
     * @return future holding the result of the callable
     */
    public static <V> Future<V> executeOnFuture(Callable<V> r) {
        // Calling get on the returned future blocks; it should not be done on the UI thread.
        return DEFAULT_EXECUTOR.submit(r);
    }

    /**
     * Execute a runnable on the ui thread
     *
     * @param r runnable to execute
     */
    public static void executeOnUi(Runnable r) {
        // Posts to the main looper, so even when called from the UI thread the runnable runs
        // later, not inline.
        UI_HANDLER.post(r);
    }
}

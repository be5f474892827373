/*
 * Memory cache in front of fetches, shared as a singleton. execute and syncExecute both go through
 * load. load looks up the key and decides from the strategy whether a stored value answers.
 * Otherwise it fetches through the AsyncExecutor, stores a success under the key and hands the
 * outcome to deliver, which picks the callback method and, for execute, posts it to the main
 * thread. The entries map is the only shared state and every access locks on it. Fetches run
 * outside the lock, so two callers may fetch the same key at once.
 */
package fr.zenberel.modules.common.cache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.rest.exception.RestException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

/**
 * Keeps fetched values in memory by key, with the time they were stored, and answers according to
 * a CacheStrategy. A fetch that fails while a value is cached gives that value with the error.
 */
@EBean(scope = EBean.Scope.Singleton)
public class CacheManager {

    /** How long a value stays fresh for ASYNC_IF_NEEDED: 10 minutes. */
    private static final long DEFAULT_MAX_AGE = 10 * 60 * 1000;

    @RootContext
    Context context;

    /**
     * Keyed by the caller's key; a later success for the same key replaces both the entry and its
     * time.
     */
    private final Map<String, Entry> entries = new HashMap<>();

    public interface AsyncExecutor<T> {
        T execute() throws Exception;
    }

    public interface CacheCallback<T> {
        void onDataRetrieved(@NonNull T data, boolean fromCache, @Nullable Exception e);

        void onDataNotRetrieved(Exception e);
    }

    private static class Entry {
        final Object data;
        /**
         * Stamped when the entry is built, just after a successful fetch; freshness is measured
         * from this time.
         */
        final long time = System.currentTimeMillis();

        Entry(Object data) {
            this.data = data;
        }
    }

    /**
     * Fetches on a background thread; the callback runs on the main thread.
     */
    public <T> void execute(@Nullable final String key, final int strategy, final AsyncExecutor<T> executor, final CacheCallback<T> callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // storedSince 0 sets no lower bound, so only the age limit decides freshness.
                load(key, strategy, 0, executor, callback, true);
            }
        });
    }

    /**
     * Fetches and calls back on the calling thread. A value stored before storedSince is not fresh.
     */
    public <T> void syncExecute(@Nullable String key, int strategy, AsyncExecutor<T> executor, CacheCallback<T> callback, Date storedSince) {
        // A value stored one minute before storedSince is refused even when it is within the age
        // limit. storedSince must not be null.
        load(key, strategy, storedSince.getTime(), executor, callback, false);
    }

    public boolean exists(String key) {
        synchronized (entries) {
            return entries.containsKey(key);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        synchronized (entries) {
            Entry entry = entries.get(key);
            return entry != null ? (T) entry.data : null;
        }
    }

    public void closeDb() {
        synchronized (entries) {
            // Only empties the memory map; nothing else is closed.
            entries.clear();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void load(String key, int strategy, long storedSince, AsyncExecutor<T> executor, CacheCallback<T> callback, boolean onMainThread) {
        // A null key or NO_CACHE turns off both reading from and writing to the cache.
        boolean useCache = strategy != CacheStrategy.NO_CACHE && key != null;
        Entry entry = null;
        if (useCache) {
            synchronized (entries) {
                entry = entries.get(key);
            }
        }
        // ASYNC_ONLY never answers from the cache here, but its entry is kept to fall back on if
        // the fetch fails.
        if (entry != null && strategy != CacheStrategy.ASYNC_ONLY) {
            // Strategies above CACHE_THEN_ASYNC are ages in ms: with 60000, a value under a minute
            // old is served. ASYNC_IF_NEEDED uses ten minutes.
            long maxAge = strategy > CacheStrategy.CACHE_THEN_ASYNC ? strategy : DEFAULT_MAX_AGE;
            if (strategy == CacheStrategy.CACHE_THEN_ASYNC) {
                // There is no return here: the cached value goes out first and the fetch below
                // still runs, so the callback may be called twice.
                deliver(callback, (T) entry.data, true, null, onMainThread);
            } else if (entry.time >= storedSince && System.currentTimeMillis() - entry.time < maxAge) {
                deliver(callback, (T) entry.data, true, null, onMainThread);
                return;
            }
        }

        T data = null;
        Exception error;
        try {
            data = executor.execute();
            // A null result counts as a failure with the generic message, so null is never stored.
            error = data == null ? new RestException(context.getString(R.string.rest_errorGeneric)) : null;
        } catch (Exception e) {
            error = e;
        }
        if (error == null) {
            if (useCache) {
                synchronized (entries) {
                    entries.put(key, new Entry(data));
                }
            }
            deliver(callback, data, false, null, onMainThread);
        } else {
            // On failure the cached value, if any, goes out marked as cached together with the
            // error. With no cached value, data is null and deliver reports onDataNotRetrieved.
            // Under CACHE_THEN_ASYNC the cached value is therefore delivered a second time.
            deliver(callback, entry != null ? (T) entry.data : null, true, error, onMainThread);
        }
    }

    /**
     * A null value calls onDataNotRetrieved.
     */
    private <T> void deliver(final CacheCallback<T> callback, @Nullable final T data, final boolean fromCache, @Nullable final Exception e, boolean onMainThread) {
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    callback.onDataRetrieved(data, fromCache, e);
                } else {
                    callback.onDataNotRetrieved(e);
                }
            }
        };
        if (onMainThread) {
            // Posted with no delay; the background thread does not wait for the callback to run.
            UiThreadExecutor.runTask("", delivery, 0);
        } else {
            // For syncExecute, the callback runs on the calling thread before syncExecute returns.
            delivery.run();
        }
    }
}

package fr.zenberel.modules.common.cache;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How CacheManager answers. A value above these is a duration in ms: a cached value younger than
 * that is served, as with ASYNC_IF_NEEDED.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({CacheStrategy.NO_CACHE, CacheStrategy.ASYNC_ONLY, CacheStrategy.ASYNC_IF_NEEDED, CacheStrategy.CACHE_THEN_ASYNC})
public @interface CacheStrategy {

    /** Fetches; nothing is read from or written to the cache. */
    int NO_CACHE = 0;
    /** Always fetches, and stores the result. */
    int ASYNC_ONLY = 1;
    /** Serves a fresh cached value, else fetches. */
    int ASYNC_IF_NEEDED = 2;
    /** Delivers the cached value first, then fetches and delivers again. */
    int CACHE_THEN_ASYNC = 3;
}

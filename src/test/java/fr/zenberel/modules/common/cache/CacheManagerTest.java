/*
 * Checks how CacheManager chooses between its stored entry and a fresh fetch under each
 * CacheStrategy, and what it reports when a fetch fails. Every test goes through the fetch helper.
 * The helper starts one execute call and then drives the Robolectric main looper until the
 * callbacks have arrived. ShadowSystemClock moves the clock forward so that stored entries go
 * stale. All tests share one CacheManager, and closeDb is called on it after each test.
 */
package fr.zenberel.modules.common.cache;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

// Instrumented so that the cache reads the clock that the test moves.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "fr.zenberel.modules.common.cache")
public class CacheManagerTest {

    /**
     * Built from the Robolectric application. closeDb is called on this same object after every
     * test.
     */
    private final CacheManager cacheManager = CacheManager_.getInstance_(RuntimeEnvironment.getApplication());

    @After
    public void clear() {
        cacheManager.closeDb();
    }

    /**
     * Runs a fetch that gives value (or fails when it is null) and returns what the callback was
     * told, once it has been told expected times on the main thread.
     */
    private List<String> fetch(String key, int strategy, final String value, int expected) throws InterruptedException {
        // The callbacks fill this list and the polling loop below reads it; it is the only state
        // shared between the two.
        final List<String> calls = new ArrayList<>();
        cacheManager.execute(key, strategy, new CacheManager.AsyncExecutor<String>() {
            @Override
            public String execute() throws Exception {
                // A null value makes the executor throw, which drives the failed-fetch path with
                // an IOException.
                if (value == null) {
                    throw new IOException("offline");
                }
                return value;
            }
        }, new CacheManager.CacheCallback<String>() {
            @Override
            public void onDataRetrieved(String data, boolean fromCache, Exception e) {
                // Each call is recorded as the data plus " cached" and/or " error". For example, a
                // stored "a" returned alongside an exception is recorded as "a cached error".
                calls.add(data + (fromCache ? " cached" : "") + (e != null ? " error" : ""));
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
                // Records "error" when an exception is given and "nothing" when it is null.
                calls.add(e != null ? "error" : "nothing");
            }
        });
        // Runs at most 500 rounds of 10 ms, about five seconds, idling the main looper each round
        // so that posted callbacks run. If fewer calls than expected arrive, the partial list is
        // returned and the caller's assertEquals fails.
        for (int i = 0; i < 500 && calls.size() < expected; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return calls;
    }

    @Test
    public void aFreshEntryIsServedFromTheCache() throws Exception {
        // The first fetch finds no entry and runs the executor. The second finds "a" still fresh,
        // so "b" is never used. ASYNC_ONLY fetches "c" even though a fresh entry exists.
        assertEquals(Arrays.asList("a"), fetch("k", CacheStrategy.ASYNC_IF_NEEDED, "a", 1));
        assertEquals(Arrays.asList("a cached"), fetch("k", CacheStrategy.ASYNC_IF_NEEDED, "b", 1));
        assertEquals(Arrays.asList("c"), fetch("k", CacheStrategy.ASYNC_ONLY, "c", 1));
    }

    @Test
    public void aStaleEntryIsRefreshed() throws Exception {
        fetch("k", CacheStrategy.ASYNC_IF_NEEDED, "a", 1);
        // CACHE_THEN_ASYNC calls back twice: first with the stored "a", then with the fetched "b".
        assertEquals(Arrays.asList("a cached", "b"), fetch("k", CacheStrategy.CACHE_THEN_ASYNC, "b", 2));
        // Eleven minutes later the stored "b" counts as stale for ASYNC_IF_NEEDED, so "c" is
        // fetched.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        assertEquals(Arrays.asList("c"), fetch("k", CacheStrategy.ASYNC_IF_NEEDED, "c", 1));
        // A strategy past the constants is a freshness in ms, as the runway map passes it.
        assertEquals(Arrays.asList("c cached"), fetch("k", 59000, "d", 1));
        // One minute, or 60000 ms, is more than the 59000 ms freshness, so "c" is now stale and
        // "e" is fetched.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        assertEquals(Arrays.asList("e"), fetch("k", 59000, "e", 1));
    }

    @Test
    public void aFailedFetchFallsBackToTheCache() throws Exception {
        fetch("k", CacheStrategy.ASYNC_ONLY, "a", 1);
        // With "a" stored, a failed fetch comes back as one callback that carries both the stored
        // value and the error.
        assertEquals(Arrays.asList("a cached error"), fetch("k", CacheStrategy.ASYNC_ONLY, null, 1));
        // A key that has never been stored has nothing to fall back on, so onDataNotRetrieved is
        // called with the exception.
        assertEquals(Arrays.asList("error"), fetch("other", CacheStrategy.ASYNC_ONLY, null, 1));
    }

    @Test
    public void noCacheStoresNothing() throws Exception {
        // NO_CACHE accepts a null key.
        assertEquals(Arrays.asList("a"), fetch(null, CacheStrategy.NO_CACHE, "a", 1));
        assertEquals(Arrays.asList("b"), fetch("k", CacheStrategy.NO_CACHE, "b", 1));
        // NO_CACHE left nothing stored under "k", even after "b" was fetched.
        assertFalse(cacheManager.exists("k"));
        // Since nothing was stored, a failure under NO_CACHE reports only the error.
        assertEquals(Arrays.asList("error"), fetch("k", CacheStrategy.NO_CACHE, null, 1));
    }
}

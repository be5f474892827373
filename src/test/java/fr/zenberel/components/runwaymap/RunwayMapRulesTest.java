/*
 * Each test runs against a CmsServer started for the application context and stopped afterwards.
 * Files are written into and read from the external cache dir. mapData builds the MapData that the
 * parser, view and map levels take, from a tiledMap of id, image version and data version. The
 * tests check that slope data is read from a downloaded file before the bundled assets and fetched
 * in the background when versions differ. They also check that the view's nearest point weighs the
 * slopes against a location source, that taps reach the topmost marker, and that SD and HD map
 * images are versioned separately.
 */
package fr.zenberel.components.runwaymap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;

import fr.zenberel.components.runwaymap.model.GpsPosition;
import fr.zenberel.components.runwaymap.model.SlopePathPoint;
import fr.zenberel.components.runwaymap.model.StationSlope;
import fr.zenberel.components.runwaymap.model.WayType;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.StandInCms;
import fr.zenberel.modules.common.config.ConfigArray;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.download.DownloadManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map component's rules: slope data, nearest point, marker taps, map image levels.
 */
@RunWith(RobolectricTestRunner.class)
public class RunwayMapRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private CmsServer server;

    @Before
    public void start() throws Exception {
        server = StandInCms.start(context);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The map of a source whose tiledMap holds these values. */
    static MapData mapData(long id, int version, int dataVersion) {
        ConfigArray tiledMap = new ConfigArray();
        tiledMap.put("id", id);
        tiledMap.put("version", version);
        tiledMap.put("dataVersion", dataVersion);
        Source source = new Source(106, new BaseModuleFactory() {
            @Override
            public String getKey() {
                return "runwaymap";
            }

            @Override
            protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
                return null;
            }
        }, null);
        source.put("tiledMap", tiledMap);
        return MapData.parse(source);
    }

    /**
     * Downloaded slope files are placed here, and the parser looks them up by file name.
     */
    private File cached(String name) {
        return new File(context.getExternalCacheDir(), name);
    }

    /**
     * Polls up to 500 times at 10 ms each; the last idle runs whatever was posted once the file
     * appeared.
     */
    private void waitFor(File file) throws InterruptedException {
        for (int i = 0; i < 500 && !file.exists(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void slopeDataComesFromTheDownloadedFileThenTheAssets() throws Exception {
        // The cache is still empty, so these values come from the bundled asset: version 1 with
        // five slopes.
        StationSlope bundled = new SlopeParser(mapData(1, 1, 1)).getStation(context);
        assertEquals(1, bundled.getVersion());
        assertEquals(5, bundled.getSlopes().size());
        assertEquals("Télésiège du Col", bundled.getSlope(201).getName());
        assertEquals(WayType.LIFT, bundled.getSlope(201).getElementType());
        assertEquals("Versant Est", bundled.getSlope(103).getSector());

        // A single slope is read as a list of one; unknown fields are skipped.
        Files.write(cached("SlopeMapResource_1.json").toPath(),
                "{\"dataVersion\":1,\"extra\":0,\"slopes\":{\"uuid\":7,\"name\":\"Downloaded\",\"elementType\":\"SLOPE\"}}".getBytes(StandardCharsets.UTF_8));
        // A cached SlopeMapResource_<id>.json is read before the assets.
        StationSlope downloaded = new SlopeParser(mapData(1, 1, 1)).getStation(context);
        assertEquals(1, downloaded.getSlopes().size());
        assertEquals("Downloaded", downloaded.getSlope(7).getName());

        // An unreadable downloaded file falls back to the assets.
        Files.write(cached("SlopeMapResource_1.json").toPath(), "{".getBytes(StandardCharsets.UTF_8));
        assertEquals(5, new SlopeParser(mapData(1, 1, 1)).getStation(context).getSlopes().size());
    }

    @Test
    public void slopeDataIsDownloadedWhenItsVersionDiffersOrNothingIsLocal() throws Exception {
        File file = cached("SlopeMapResource_1.json");
        // The data version 1 equals the bundled one, so no download starts, and after 300 ms there
        // is still no file.
        new SlopeParser(mapData(1, 1, 1)).getStation(context);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());

        // The current load keeps the bundled data; the server's copy is there for the next one.
        assertEquals(1, new SlopeParser(mapData(1, 1, 2)).getStation(context).getVersion());
        waitFor(file);
        // The downloaded file matches the server's data.raw.json for map 1 character for
        // character.
        assertEquals(new String(Files.readAllBytes(new File("stubs/cms/slopemap/1/data.raw.json").toPath()), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // Nothing local for map 9: nothing to show now.
        assertNull(new SlopeParser(mapData(9, 1, 0)).getStation(context));
    }

    @Test
    public void nearestPointIsTheClosestOfTheSlopesAndTheLocalSource() {
        RunwayMapView view = RunwayMapView_.build(context);
        // The slope data is set straight on the field, so the view needs no loading.
        view.stationSlope = new SlopeParser(mapData(1, 1, 1)).getStation(context);
        // The gps point 2 of "La Rouge" (103), at (450, 400) on the map.
        SlopePathPoint slopePoint = view.getClosestPointFromLocation(45.29834, 6.58175);
        assertEquals(1032, slopePoint.getId());
        assertEquals(0.5625f, slopePoint.getPosition().x, 0.0001f);

        // nearer is only 0.00001 degrees of longitude from the queried point; noFix has latitude
        // 0.
        final SlopePathPoint nearer = new SlopePathPoint(0, new GpsPosition(45.29834, 6.58176), new PointF(0.1f, 0.1f));
        final SlopePathPoint noFix = new SlopePathPoint(0, new GpsPosition(0, 6.58175), new PointF(0.1f, 0.1f));
        final List<SlopePathPoint> local = new ArrayList<>();
        // The location source returns whatever the list holds at the moment, so the same view can
        // be tested with each point.
        view.setLocationSource(new RunwayMapView.LocationSource() {
            @Override
            public SlopePathPoint getClosestPointFromLocation(double lat, double lng) {
                return local.get(0);
            }
        });
        local.add(nearer);
        // The local point is closer than any slope point, and that same instance is returned.
        assertSame(nearer, view.getClosestPointFromLocation(45.29834, 6.58175));
        local.set(0, noFix);
        // With the local point at latitude 0, the slope point 1032 is returned again instead.
        assertEquals(slopePoint.getId(), view.getClosestPointFromLocation(45.29834, 6.58175).getId());
    }

    @Test
    public void aTapGoesToTheMarkerDrawnOnTop() {
        // Measured, laid out and drawn at 400x300 with a blank image, so the view is ready before
        // any marker is added.
        TileView tileView = new TileView(context);
        tileView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        tileView.layout(0, 0, 400, 300);
        tileView.setImage(ImageSource.bitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        tileView.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        assertTrue(tileView.isReady());

        final List<String> clicks = new ArrayList<>();
        View first = marker("first", clicks);
        View second = marker("second", clicks);
        // Both 40x40 markers are placed near the middle, 0.01 of the width apart, so a tap at
        // (202, 150) lands where they overlap.
        tileView.addMarker(first, 0.5f, 0.5f, -0.5f, -0.5f);
        tileView.addMarker(second, 0.51f, 0.5f, -0.5f, -0.5f);
        tileView.setBackgroundClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("background");
            }
        });

        // The first tap goes to "first"; after putOnTop(second), the same point goes to "second";
        // (20, 20) hits no marker, so the background listener gets it.
        tap(tileView, 202, 150);
        tileView.putOnTop(second);
        tap(tileView, 202, 150);
        tap(tileView, 20, 20);
        assertEquals("[first, second, background]", clicks.toString());
    }

    private View marker(final String name, final List<String> clicks) {
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(name);
            }
        });
        return view;
    }

    private void tap(TileView tileView, float x, float y) {
        // The view is drawn before each tap. Down and up come at the same point, 50 ms apart, and
        // one second of looper time then lets any delayed handling of the tap run.
        tileView.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        tileView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        tileView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void mapLevelsComeFromTheAssetsOrTheDownloadsWithTheirOwnVersions() throws Exception {
        // Bundled: map/slopemap_sd_1_1.png, SD only, version 1.
        assertEquals("map/slopemap_sd_1_1.png", MapLevel.SD.getEmbeddedImagePath(context, mapData(1, 1, 0)));
        assertTrue(MapLevel.SD.isMapAvailable(context, mapData(1, 1, 0)));
        assertFalse(MapLevel.HD.isMapAvailable(context, mapData(1, 1, 0)));
        assertFalse(MapLevel.SD.isMapAvailable(context, mapData(10, 1, 0)));
        // needUpdate is false for the bundled version 1 and for an older version 0, and true only
        // for a newer version 2.
        assertFalse(MapLevel.SD.needUpdate(context, mapData(1, 1, 0)));
        assertFalse(MapLevel.SD.needUpdate(context, mapData(1, 0, 0)));
        assertTrue(MapLevel.SD.needUpdate(context, mapData(1, 2, 0)));

        final List<String> events = new ArrayList<>();
        // Downloads map 1's HD image at version 3 from the server; the listener records only the
        // end or the failure.
        MapLevel.HD.download(context, mapData(1, 3, 0), new DownloadManager.DownloadListener() {
            @Override
            public void downloadProgressPercent(int percent) {
            }

            @Override
            public void downloadEnded() {
                events.add("ended");
            }

            @Override
            public void downloadFailed() {
                events.add("failed");
            }
        });
        // Waits about five seconds at most for either event before the assertion.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[ended]", events.toString());
        assertTrue(MapLevel.HD.isMapAvailable(context, mapData(1, 3, 0)));
        assertFalse(MapLevel.HD.needUpdate(context, mapData(1, 3, 0)));
        // The downloaded HD image keeps its own version 3, so version 3 needs nothing and version
        // 4 needs an update.
        assertTrue(MapLevel.HD.needUpdate(context, mapData(1, 4, 0)));

        // Map 2's image came with no version: map 1's version is not taken for it.
        File map2 = new File(MapLevel.HD.getDownloadedImagePath(context, mapData(2, 3, 0)));
        Files.copy(new File("stubs/cms/slopemap/1/image/hd").toPath(), map2.toPath());
        assertTrue(MapLevel.HD.needUpdate(context, mapData(2, 3, 0)));
    }
}

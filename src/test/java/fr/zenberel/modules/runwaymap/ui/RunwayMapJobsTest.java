/*
 * Runs the runway map module inside the started app, through AppRun and this test's served data.
 * It opens source 106 as the menu would and drives the screen as a user does: HD and SD downloads,
 * slope data versions, marker taps, the carousel, search, favourites, the legend, the locate
 * button, and links from an article to the map and to the PDF viewer. openMap starts MainActivity
 * and waits in shown() until the map's state is DATA and the carousel is visible, and also until
 * the way's card shows when a way is requested. On every poll the TileView is drawn into an
 * offscreen bitmap, because nothing else draws it in the test. Calling cms.serve with a text and
 * its replacement rewrites served data before the app reads it.
 */
package fr.zenberel.modules.runwaymap.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.zenberel.app.AppRun;
import fr.zenberel.app.MainActivity;
import fr.zenberel.components.pdf.PDFActivity_;
import fr.zenberel.components.pdf.PDFFragment_;
import fr.zenberel.components.runwaymap.MapLevel;
import fr.zenberel.components.runwaymap.TileView;
import fr.zenberel.modules.article.ui.ArticleFragment_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.favourites.core.FavoriteUserPreferenceManager;
import fr.zenberel.modules.runwaymap.R;
import fr.zenberel.modules.runwaymap.ui.adapter.SearchAdapter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The runway map's and the PDF viewer's jobs, in the app as it starts, on the stand-in server's
 * data: the map is source 106 of the configuration.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RunwayMapJobsTest {

    /**
     * Per-test served data. Its serve methods rewrite files the server answers with.
     */
    @Rule
    public final AppRun.Server cms = new AppRun.Server();

    /**
     * Set by openMap or by a test itself. current() reads the container through it.
     */
    private MainActivity main;

    /** Starts the app, opens source 106 as the menu does and waits for its map and markers. */
    private RunwayMapFragment openMap() throws Exception {
        main = AppRun.startMain();
        // Opens source 106 in the container. shown(0) waits for no selected way.
        main.startModule(Config.getInstance().getSource(106), true);
        return shown(0);
    }

    private Fragment current() {
        // The fragment in the app's main container, whichever module it belongs to.
        return main.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.container);
    }

    /** Waits for the map screen, its image drawn, and the markers of the given way's selection. */
    private RunwayMapFragment shown(final long wayId) throws Exception {
        final RunwayMapFragment fragment = AppRun.waitFor(new Callable<RunwayMapFragment>() {
            @Override
            public RunwayMapFragment call() {
                // Waits for a RunwayMapFragment whose map view is set, not merely for the fragment
                // itself.
                return current() instanceof RunwayMapFragment && ((RunwayMapFragment) current()).map != null ? (RunwayMapFragment) current() : null;
            }
        });
        final TileView tileView = fragment.map.getTileView();
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A view of zero width cannot back a bitmap, so drawing waits until layout has
                // given it a size.
                if (tileView.getWidth() > 0) {
                    tileView.draw(new Canvas(Bitmap.createBitmap(tileView.getWidth(), tileView.getHeight(), Bitmap.Config.ARGB_8888)));
                }
                // wayId 0 means no selection is awaited. Any other id also waits for the item card
                // to be visible.
                return fragment.map.getState() == UIStateDelegate.UIState.DATA && fragment.list.getVisibility() == View.VISIBLE
                        && (wayId == 0 || fragment.itemBlock.getVisibility() == View.VISIBLE) ? true : null;
            }
        });
        return fragment;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int resource(View root, int id) {
        // A drawable holds no resource id of its own, so the id it was created from is read
        // through its Robolectric shadow.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void selectCategory(RunwayMapFragment fragment, int position) throws Exception {
        fragment.list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Lets the carousel's selection and marker changes finish before the next step.
        AppRun.idle(300);
    }

    private static AlertDialog dialog() {
        // The latest dialog of any kind. Callers expect an AlertDialog, and the cast fails for any
        // other kind.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void mapScreenShowsTheMapWithItsToolbarHdAndLocateButtons() throws Exception {
        RunwayMapFragment fragment = openMap();
        assertTrue(fragment.map.getTileView().isImageLoaded());
        for (View view : new View[] {fragment.toolbar, fragment.back, fragment.help, fragment.searchButton, fragment.updateStatus,
                fragment.hd_button_container, fragment.location_button}) {
            assertEquals(View.VISIBLE, view.getVisibility());
        }
        // Three carousel categories, with the first one, "Pistes", labelled from the start.
        assertEquals(3, fragment.list.getAdapter().getItemCount());
        assertEquals("Pistes", fragment.itemLabel.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hdIsDownloadedOnDemandAndANewerVersionOffersTheUpdate() throws Exception {
        final RunwayMapFragment fragment = openMap();
        // Opening the map asks in a dialog about downloading HD. Accepting starts the download.
        assertEquals(main.getString(R.string.lp_runway_download_hd), text(dialog().getWindow().getDecorView(), android.R.id.message));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The HD button hides once the HD level is on the device.
                return fragment.hd_button_container.getVisibility() == View.GONE ? true : null;
            }
        });
        assertTrue(MapLevel.HD.isMapDownloaded(main, fragment.mapData));

        // Raises the served map version to 2, above the one the stored HD copy came with.
        cms.serve("<integer name=\"version\" value=\"1\"/>", "<integer name=\"version\" value=\"2\"/>");
        // Reopening still shows an image 800 source pixels wide, while a new dialog offers the
        // update.
        assertEquals(800, openMap().map.getTileView().getSWidth());
        assertEquals(main.getString(R.string.lp_runway_update_message), text(dialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void withNoMapYetTheSdLevelIsDownloadedWithItsProgress() throws Exception {
        // Pointing the tiled map at id 2 leaves no map on the device for it, so opening asks first
        // to download the SD level.
        cms.serve("<map name=\"tiledMap\"><long name=\"id\" value=\"1\"/>", "<map name=\"tiledMap\"><long name=\"id\" value=\"2\"/>");
        main = AppRun.startMain();
        main.startModule(Config.getInstance().getSource(106), true);
        AppRun.waitFor(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                // The dialog may exist before it shows, so both conditions are waited for.
                return ShadowDialog.getLatestDialog() != null && dialog().isShowing() ? dialog() : null;
            }
        });
        assertEquals(main.getString(R.string.lp_runway_need_to_download_map_message), text(dialog().getWindow().getDecorView(), android.R.id.message));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RunwayMapFragment fragment = shown(0);
        // Once the SD image is on disk at its download path, the progress bar stands at 100.
        assertEquals(100, ((ProgressBar) fragment.map.findViewById(R.id.download_progress_bar)).getProgress());
        assertTrue(new File(MapLevel.SD.getDownloadedImagePath(main, fragment.mapData)).exists());
    }

    @Test
    public void slopesComeFromTheAppThenFromTheServersNewerData() throws Exception {
        // The served slope data version becomes 2. The app first shows its own slopes, then
        // downloads the newer ones.
        cms.serve("<integer name=\"dataVersion\" value=\"1\"/>", "<integer name=\"dataVersion\" value=\"2\"/>");
        RunwayMapFragment fragment = openMap();
        // Five slopes from the app's own copy on the first open.
        assertEquals(5, fragment.map.getStationSlope().getSlopes().size());
        // The downloaded slope data lands in the external cache under this name. Reopening only
        // after the file exists makes the next load read it.
        final File downloaded = new File(main.getExternalCacheDir(), "SlopeMapResource_1.json");
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return downloaded.exists() ? true : null;
            }
        });
        main.startModule(Config.getInstance().getSource(106), true);
        AppRun.idle(200);
        fragment = shown(0);
        assertEquals(2, fragment.map.getStationSlope().getVersion());
        // In version 2, slope 104 is named "Le Mur".
        assertEquals("Le Mur", fragment.map.getStationSlope().getSlope(104).getName());
    }

    @Test
    public void liveMarkersShowTheirCategoriesAndStates() throws Exception {
        RunwayMapFragment fragment = openMap();
        // The point of way 103, as in the refresh test. Its card shows the closed-slope icon.
        RunwayMapFragmentTest.tapMarker(fragment.map.getTileView(), 0.525f, 0.4167f);
        assertEquals(fr.zenberel.components.runwaymap.R.drawable.lp_runway_slope_closed, resource(fragment.itemBlock, R.id.prl_state_icon));
        // Carousel position 1 is the lifts. Their markers answer taps once the category is
        // centred.
        selectCategory(fragment, 1);
        assertEquals("Remontées", fragment.itemLabel.getText().toString());
        // A lift out of its working period has an icon of its own.
        RunwayMapFragmentTest.tapMarker(fragment.map.getTileView(), 0.7188f, 0.5083f);
        assertEquals("Téléski de l'Est", text(fragment.itemBlock, R.id.title));
        assertEquals(fr.zenberel.components.runwaymap.R.drawable.lp_runway_lift_out_period, resource(fragment.itemBlock, R.id.prl_state_icon));
    }

    @Test
    public void theCarouselShowsTheCentredCategorysMarkersOnly() throws Exception {
        RunwayMapFragment fragment = openMap();
        // The restaurant's point. While "Pistes" is centred, a tap there opens nothing.
        RunwayMapFragmentTest.tapMarker(fragment.map.getTileView(), 0.375f, 0.5f);
        assertEquals(View.GONE, fragment.itemBlock.getVisibility());
        selectCategory(fragment, 2);
        assertEquals("Restaurants", fragment.itemLabel.getText().toString());
        RunwayMapFragmentTest.tapMarker(fragment.map.getTileView(), 0.375f, 0.5f);
        assertEquals("Chez Marcel", text(fragment.itemBlock, R.id.title));
        // With Restaurants centred, way 103's point no longer reacts, so only the centred
        // category's markers are live.
        RunwayMapFragmentTest.tapMarker(fragment.map.getTileView(), 0.525f, 0.4167f);
        assertEquals(View.GONE, fragment.itemBlock.getVisibility());
    }

    @Test
    public void aMarkerOpensItsSlopeOrArticleCardWithItsActions() throws Exception {
        File markers = new File(cms.serve(), "modulerunwaymap/106.json");
        // Deletes every "\"id\": \"12\"," from the served markers, leaving one article without an
        // id for the favourite check below.
        Files.write(markers.toPath(), new String(Files.readAllBytes(markers.toPath()), StandardCharsets.UTF_8)
                .replace("\"id\": \"12\",", "").getBytes(StandardCharsets.UTF_8));
        RunwayMapFragment fragment = openMap();
        RunwayMapFragmentTest.tapMarker(fragment.map.getTileView(), 0.6875f, 0.3333f);
        assertEquals("Grand Bleu", text(fragment.itemBlock, R.id.title));
        // Grand Bleu's card shows its opening hours as the state text, and its message under them.
        assertEquals("10:00 - 16:00", text(fragment.itemBlock, R.id.prl_state_text));
        assertEquals("Opens when the wind drops", text(fragment.itemBlock, R.id.prl_message));

        selectCategory(fragment, 2);
        // An article without an id has no favourite: its button leaves the slope's alone.
        RunwayMapFragmentTest.tapMarker(fragment.map.getTileView(), 0.75f, 0.5833f);
        assertEquals("La Cabane", text(fragment.itemBlock, R.id.title));
        fragment.itemBlock.findViewById(R.id.favorite).performClick();
        // Slope favourites are stored under string keys such as "1/102/SLOPE", and articles under
        // their numeric id, as with 31 below.
        assertFalse(FavoriteUserPreferenceManager.contains(DynamicType.SLOPE, "1/102/SLOPE"));
        RunwayMapFragmentTest.tapMarker(fragment.map.getTileView(), 0.375f, 0.5f);
        fragment.itemBlock.findViewById(R.id.call).performClick();
        // Each action starts an activity, which the shadow hands back in order.
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());
        fragment.itemBlock.findViewById(R.id.navigate_to).performClick();
        // The navigation URI contains "Plateau", taken from the served article.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("Plateau"));
        fragment.itemBlock.findViewById(R.id.favorite).performClick();
        assertTrue(FavoriteUserPreferenceManager.contains(DynamicType.ARTICLE_COMPLEXE, 31));
        // Info replaces the map with the article screen in the container.
        fragment.itemBlock.findViewById(R.id.info).performClick();
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current() instanceof ArticleFragment_ ? true : null;
            }
        });
    }

    @Test
    public void anArticlesMapButtonOpensTheMapOnItsPoint() throws Exception {
        main = AppRun.startMain();
        ((AbstractModuleFragment) current()).redirectDataModel(new DataModel(DynamicType.ARTICLE_COMPLEXE, "31", "Chez Marcel"));
        // After the redirect to article 31, the wait runs until the article view shows a visible
        // map button.
        final View mapButton = AppRun.waitFor(new Callable<View>() {
            @Override
            public View call() {
                View button = current() instanceof ArticleFragment_ && current().getView() != null
                        ? current().getView().findViewById(fr.zenberel.modules.article.R.id.map_button) : null;
                return button != null && button.getVisibility() == View.VISIBLE ? button : null;
            }
        });
        // The article's header is bound once its data is in.
        AppRun.idle(1000);
        mapButton.performClick();
        // The map opens with way 301 selected: its card is shown and its category is centred in
        // the carousel.
        RunwayMapFragment fragment = shown(301);
        assertEquals("Chez Marcel", text(fragment.itemBlock, R.id.title));
        assertEquals("Restaurants", fragment.itemLabel.getText().toString());
    }

    @Test
    public void searchListsTheMatchesInBoldTogglesFavouritesAndSelectsTheHit() throws Exception {
        RunwayMapFragment fragment = openMap();
        fragment.searchButton.performClick();
        assertEquals(View.VISIBLE, fragment.searchBlock.getVisibility());
        // Three letters are enough to search, and "rou" hits only La Rouge.
        fragment.searchText.setText("rou");
        RecyclerView results = fragment.searchList;
        // The results list is measured and laid out by hand so that its first view holder exists.
        // Without this, findViewHolderForAdapterPosition would return null.
        results.measure(0, 0);
        results.layout(0, 0, 400, 400);
        assertEquals(1, results.getAdapter().getItemCount());
        View row = results.findViewHolderForAdapterPosition(0).itemView;
        Spanned title = (Spanned) ((TextView) row.findViewById(R.id.title)).getText();
        assertEquals("La Rouge", title.toString());
        // One StyleSpan marks the matched part of the title in bold.
        assertEquals(1, title.getSpans(0, title.length(), StyleSpan.class).length);
        row.findViewById(R.id.favorite).performClick();
        // A result row's favourite button stores way 103 under its slope key.
        assertTrue(FavoriteUserPreferenceManager.contains(DynamicType.SLOPE, "1/103/SLOPE"));
        row.performClick();
        AppRun.idle(300);
        // Choosing the hit closes the search and selects the way on the map.
        assertEquals(View.GONE, fragment.searchBlock.getVisibility());
        assertEquals("La Rouge", text(fragment.itemBlock, R.id.title));
    }

    @Test
    public void helpShowsTheLegendAndLocateMeAsksThenPlacesTheUserOrSaysWhy() throws Exception {
        RunwayMapFragment fragment = openMap();
        fragment.help.performClick();
        RecyclerView legend = dialog().findViewById(R.id.recyclerView);
        // The legend dialog lists six entries.
        assertEquals(6, legend.getAdapter().getItemCount());

        fragment.location_button.performClick();
        // The first click only asks for fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Grants both permissions on the shadow and replays the result to the activity, as the
        // system would after the user accepts.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                shadowOf(main).getLastRequestedPermission().requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // With no last known location yet, the screen says that GPS data is missing.
        assertEquals(main.getString(R.string.lp_runway_no_available_gps_data), ShadowToast.getTextOfLatestToast());

        LocationManager device = (LocationManager) application.getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(device).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(48.85, 2.35));
        fragment.location_button.performClick();
        // A GPS position that the screen judges too far from the map gets its own message.
        assertEquals(main.getString(R.string.lp_runway_user_too_far), ShadowToast.getTextOfLatestToast());

        shadowOf(device).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(45.29834, 6.58175));
        int toasts = ShadowToast.shownToastCount();
        fragment.location_button.performClick();
        // A position that the map accepts shows no toast at all, so the toast count is compared
        // instead of the text.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void aPdfArticleOpensInTheAppAndInItsOwnScreen() throws Exception {
        main = AppRun.startMain();
        // PDF article 3. A redirect without a second argument opens it in the app's container.
        DataModel pdf = new DataModel(DynamicType.ARTICLE_PDF, "3", "Piste map");
        ((AbstractModuleFragment) current()).redirectDataModel(pdf);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ready once the PDF fragment's container is visible.
                return current() instanceof PDFFragment_ && current().getView().findViewById(R.id.pdf_container).getVisibility() == View.VISIBLE ? true : null;
            }
        });

        ((AbstractModuleFragment) current()).redirectDataModel(pdf, true);
        // With true as the second argument, the same article starts as a PDFActivity_ of its own
        // instead.
        Intent intent = AppRun.next(main);
        assertEquals(PDFActivity_.class.getName(), intent.getComponent().getClassName());
        final PDFActivity_ activity = (PDFActivity_) AppRun.start(intent);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.pdf_container).getVisibility() == View.VISIBLE ? true : null;
            }
        });
        // The PDF screen stays open after showing the document.
        assertFalse(activity.isFinishing());
    }
}

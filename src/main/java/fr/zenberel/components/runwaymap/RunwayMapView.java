/*
 * Hosts a zoomable slope map: it picks which image level to show, downloads map images on request,
 * parses the slope data off the UI thread and places a user position marker. init picks the HD or
 * SD image, read from disk when downloaded and from the embedded assets otherwise, or asks the
 * user to download the SD level, and then starts loadStationSlope. The view switches to the DATA
 * state only once both the image callbacks and the slope parse have finished, whichever comes
 * last. The two download listeners feed progress into the UI and reload the image when a download
 * ends. The bound views and locationManager must be set before init runs.
 */
package fr.zenberel.components.runwaymap;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import fr.zenberel.components.runwaymap.model.SlopePathPoint;
import fr.zenberel.components.runwaymap.model.StationSlope;
import fr.zenberel.modules.common.download.DownloadManager;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.LocationUtils;

import java.io.File;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The layout lp_runway_view supplies the child views bound below; they stay null until that layout
 * is inflated and bound, so init must not be called earlier.
 */
@EViewGroup(resName = "lp_runway_view")
public class RunwayMapView extends FrameLayout {

    @ViewById(resName = "download_sd_level_button")
    View button;
    @ViewById
    View downloading;
    @ViewById
    View empty;
    @ViewById
    View progress_bar;
    @ViewById(resName = "download_progress_bar")
    ProgressBar progressBar;
    @ViewById
    TileView tileView;
    @Bean
    LocationManager locationManager;

    /**
     * Written by loadStationSlope on a background thread and null until parsing finishes, or for
     * good when no slope file could be read; getClosestPointFromLocation and showLocationButton
     * skip it while it is null.
     */
    protected StationSlope stationSlope = null;

    private MapData mapData;

    /**
     * Non-null exactly while the user position marker is on the map, which lets showUserLocation
     * act as a toggle.
     */
    private ImageView gpsMarker;
    @Nullable
    private LocationSource locationSource;

    private UIStateDelegate stateDelegate;
    private RequestLocationPermission locationPermission;
    /**
     * The caller's listener from downloadHd; the HD listener forwards to it only when one is set.
     */
    private DownloadManager.DownloadListener downloadCallback;

    /**
     * Becomes true after the parse attempt even when the parser returns null; the image callbacks
     * switch to DATA only once it is true, and loadStationSlope covers the case where the image
     * finished first.
     */
    private boolean slopeParsed;
    /**
     * Serves SD downloads started by downloadSDLevel or checkForUpdate: the first progress report
     * turns the bar from indeterminate to determinate, and a failure shows a toast and falls back
     * to EMPTY.
     */
    private DownloadManager.DownloadListener sdDownloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void downloadProgressPercent(int progressPercent) {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(progressPercent);
        }

        @Override
        public void downloadFailed() {
            Toast.makeText(getContext(), getContext().getString(R.string.lp_runway_download_map_failed), Toast.LENGTH_SHORT).show();
            stateDelegate.setState(UIStateDelegate.UIState.EMPTY);
        }

        @Override
        public void downloadEnded() {
            // Deletes any file at the HD downloaded-image path before the newly downloaded SD
            // image is shown from disk.
            File f = new File(MapLevel.HD.getDownloadedImagePath(getContext(), mapData));
            f.delete();
            // The reload happens only while the view has a parent; it is posted so it runs on the
            // UI thread.
            if (getParent() != null) {
                RunwayMapView.this.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadLevel(MapLevel.SD, true);
                                            }
                                        }
                );
            }
        }
    };


    /**
     * Forwards progress and failure to the callback set by downloadHd; on success it notifies that
     * callback and then shows the HD image from disk.
     */
    private DownloadManager.DownloadListener hdDownloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void downloadProgressPercent(int progressPercent) {
            if (downloadCallback != null) {
                downloadCallback.downloadProgressPercent(progressPercent);
            }
        }

        @Override
        public void downloadFailed() {
            if (downloadCallback != null) {
                downloadCallback.downloadFailed();
            }
        }

        @Override
        public void downloadEnded() {
            // When the view has no parent, nothing runs here, and that includes the callback's
            // downloadEnded.
            if (getParent() != null) {
                RunwayMapView.this.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (downloadCallback != null) {
                                                    downloadCallback.downloadEnded();
                                                }
                                                loadLevel(MapLevel.HD, true);
                                            }
                                        }
                );
            }
        }
    };

    public RunwayMapView(Context context) {
        super(context);
    }

    public RunwayMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RunwayMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RunwayMapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Used when there are no permission to check
     */
    public void init(@NonNull MapData mapData) {
        // With null for both, no state listener is set and no permission prompt happens, so
        // showUserLocation reads the location directly.
        init(mapData, null, null);
    }


    /**
     * Init the view and start to load the image and station slope
     *
     * @param mapData            the map data description
     * @param listener           optional listener to be informed of the ui state
     * @param locationPermission will be called when needed to have all GPS permission the components needs
     */
    public void init(@NonNull MapData mapData, @Nullable UIStateDelegate.OnStateChangeListener listener, @Nullable RequestLocationPermission locationPermission) {
        this.mapData = mapData;
        this.locationPermission = locationPermission;

        // The delegate is built before the image listener and the loads below because all of them
        // call setState on it. The state starts at PERMISSIONS and moves on only through the
        // callbacks below, the dialog or a download.
        stateDelegate = new UIStateDelegate(downloading, null, empty, progress_bar);
        stateDelegate.setListener(listener);
        stateDelegate.setState(UIStateDelegate.UIState.PERMISSIONS);


        tileView.getImage().setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {
                // Both image callbacks wait for the slope data; if parsing has not finished,
                // loadStationSlope sets DATA itself later. The reset is posted so it runs after
                // this callback returns.
                if (slopeParsed) {
                    stateDelegate.setState(UIStateDelegate.UIState.DATA);
                    tileView.post(new Runnable() {
                        @Override
                        public void run() {
                            tileView.getImage().resetScaleAndCenter();
                        }
                    });
                }
            }

            @Override
            public void onImageLoaded() {
                if (slopeParsed) {
                    stateDelegate.setState(UIStateDelegate.UIState.DATA);
                    tileView.post(new Runnable() {
                        @Override
                        public void run() {
                            tileView.getImage().resetScaleAndCenter();
                        }
                    });
                }
            }

            @Override
            public void onPreviewLoadError(Exception e) {
                // A failure of the preview, the full image or a tile turns the view to ERROR.
                stateDelegate.setState(UIStateDelegate.UIState.ERROR);

            }

            @Override
            public void onImageLoadError(Exception e) {
                stateDelegate.setState(UIStateDelegate.UIState.ERROR);

            }

            @Override
            public void onTileLoadError(Exception e) {
                stateDelegate.setState(UIStateDelegate.UIState.ERROR);

            }

            @Override
            public void onPreviewReleased() {
            }
        });

        // HD wins over SD, and each level may be followed by an update prompt. When neither level
        // is available, the SD download dialog opens. The third branch starts an HD download but
        // leaves loaded false, so the dialog opens in that case too.
        boolean loaded = false;
        if (MapLevel.HD.isMapAvailable(getContext(), mapData)) {
            loaded = true;
            loadLevel(MapLevel.HD, MapLevel.HD.isMapDownloaded(getContext(), mapData));

            checkForUpdate(MapLevel.HD);

        } else if (MapLevel.SD.isMapAvailable(getContext(), mapData)) {
            loaded = true;
            loadLevel(MapLevel.SD, MapLevel.SD.isMapDownloaded(getContext(), mapData));

            checkForUpdate(MapLevel.SD);

        } else if (MapLevel.HD.isMapDownloaded(getContext(), mapData)) {
            download(MapLevel.HD);
        }

        if (!loaded) {
            displayDownloadSDLevelDialog();
        }


        // The empty-state button reopens the same SD download dialog after a decline.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                displayDownloadSDLevelDialog();
            }
        });
        // Slope parsing starts last and runs off the UI thread; it races with the image callbacks,
        // and each side checks the other before setting DATA.
        loadStationSlope();
    }


    /**
     * Asks first; only a confirmation starts the download, for the same level and with that
     * level's listener.
     */
    private void checkForUpdate(@NonNull final MapLevel mapLevel) {
        if (mapLevel.needUpdate(getContext(), mapData)) {
            DialogUtils.confirmDialog(getContext(), R.string.lp_runway_need_to_download_map_title, R.string.lp_runway_update_message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    download(mapLevel);
                }
            }).show();
        }
    }


    /**
     * Runs on a background thread. A null context skips the parse and leaves slopeParsed false.
     * The DATA change is posted so it runs on the UI thread.
     */
    @Background
    void loadStationSlope() {
        final Context context = getContext();
        if (context != null) {
            SlopeParser parser = new SlopeParser(mapData);
            stationSlope = parser.getStation(context);
            slopeParsed = true;

            if (tileView.isImageLoaded()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        stateDelegate.setState(UIStateDelegate.UIState.DATA);
                    }
                });

            }
        }
    }

    /**
     * Runs inline when already on the UI thread, and otherwise on the UI thread. fromDisk chooses
     * the downloaded file path for setImageUri; false chooses the embedded asset path for
     * setImageAsset.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void loadLevel(MapLevel level, boolean fromDisk) {
        if (fromDisk) {
            tileView.setImageUri(level.getDownloadedImagePath(getContext(), mapData), level);
        } else {
            tileView.setImageAsset(level.getEmbeddedImagePath(getContext(), mapData), level);
        }
    }

    /**
     * Confirming starts the SD download; declining or cancelling the dialog sets EMPTY.
     */
    private void displayDownloadSDLevelDialog() {
        Dialog displayDownloadLowResDialog = DialogUtils.confirmDialog(getContext(),
                getContext().getString(R.string.lp_runway_need_to_download_map_title),
                getContext().getString(R.string.lp_runway_need_to_download_map_message),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadSDLevel();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stateDelegate.setState(UIStateDelegate.UIState.EMPTY);
                    }
                }
        );
        displayDownloadLowResDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                stateDelegate.setState(UIStateDelegate.UIState.EMPTY);
            }
        });
        displayDownloadLowResDialog.show();
    }

    /**
     * The bar stays indeterminate until sdDownloadListener gets its first percentage; a max of 100
     * matches those percent values.
     */
    private void downloadSDLevel() {
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        progressBar.setMax(100);
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        download(MapLevel.SD);
    }

    private void download(MapLevel level) {
        // Any level other than HD gets the SD listener.
        level.download(getContext(), mapData, level == MapLevel.HD ? hdDownloadListener : sdDownloadListener);
    }

    public void showUserLocation() {
        // Returns without effect before init has supplied map data. A second call removes the
        // marker placed by the first.
        if (mapData == null) {
            return;
        }

        if (gpsMarker != null) {
            tileView.removeMarker(gpsMarker);
            gpsMarker = null;
        } else {
            // Proceeds when no permission callback exists or the callback returns true; a false
            // result stops here without a toast.
            if (locationPermission == null || locationPermission.requestLocationPermission()) {
                Location location = locationManager.getLastKnownLocation();
                if (location != null) {
                    SlopePathPoint point = getClosestPointFromLocation(location.getLatitude(), location.getLongitude());
                    if (point != null && point.getPosition() != null) {
                        // The last known location is snapped to the closest slope point. A point
                        // with a zero coordinate gets Float.MAX_VALUE from getDistance, so it
                        // lands in the too-far branch rather than the no-data branch.
                        if (getDistance(point, location.getLatitude(), location.getLongitude()) < 300) {
                            gpsMarker = new ImageView(getContext());
                            gpsMarker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            gpsMarker.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.lp_runway_user_position));
                            addMarker(gpsMarker, point.getPosition().x, point.getPosition().y);
                            tileView.slideToAndCenter(point.getPosition().x, point.getPosition().y);
                        } else {
                            Toast.makeText(getContext(), getContext().getString(R.string.lp_runway_user_too_far), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getContext(), getContext().getString(R.string.lp_runway_no_available_gps_data), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.lp_runway_no_available_gps_data), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Nullable
    public SlopePathPoint getClosestPointFromLocation(double lat, double lng) {
        SlopePathPoint localPoint = null;
        SlopePathPoint remotePoint = null;

        if (locationSource != null) {
            localPoint = locationSource.getClosestPointFromLocation(lat, lng);
        }

        if (stationSlope != null) {
            remotePoint = stationSlope.getClosestPointFromLocation(lat, lng);
        }

        if (getDistance(localPoint, lat, lng) < getDistance(remotePoint, lat, lng)) {
            return localPoint;
        } else {
            return remotePoint;
        }
    }

    /**
     * Float.MAX_VALUE marks an unusable pair: no point, no location, or any coordinate exactly 0
     * on either side. Callers compare against it, so such a point never wins in
     * getClosestPointFromLocation and never passes the 300 check.
     */
    public float getDistance(@Nullable SlopePathPoint point, double lat, double lng) {
        if (lat == 0 || lng == 0 || point == null || point.getLocation() == null || point.getLocation().getLat() == 0 || point.getLocation().getLng() == 0) {
            //fail safe
            return Float.MAX_VALUE;
        }
        return LocationUtils.distance(lat, lng, point.getLocation().getLat(), point.getLocation().getLng());
    }


    public void addMarker(View view, float x, float y) {
        tileView.addMarker(view, x, y, -0.5f, -0.5f);
    }

    public void removeMarker(View view) {
        tileView.removeMarker(view);
    }

    public void removeAllMarkers() { tileView.removeAllMarkers();}

    public void slideToAndCenter(final float x, final float y) {
        tileView.postDelayed(new Runnable() {
            @Override
            public void run() {
                tileView.slideToAndCenter(x, y);
            }
        }, 100);
    }

    public void animateToCenter() {
        slideToAndCenter(0.5f, 0.5f);
    }

    public TileView getTileView() {
        return tileView;
    }

    public UIStateDelegate.UIState getState() {
        // Reads stateDelegate, which init creates, so init must run first.
        return stateDelegate.getState();
    }

    @Nullable
    public StationSlope getStationSlope() {
        return stationSlope;
    }

    public boolean isSlopeParsed() {
        return slopeParsed;
    }


    /**
     * Starts the hd downloading
     *
     * @param listener to get the download progress, error or done
     */
    public void downloadHd(DownloadManager.DownloadListener listener) {
        // Replaces any earlier callback; the HD listener forwards to whichever one is set when
        // each event arrives.
        downloadCallback = listener;
        download(MapLevel.HD);
    }

    /**
     * @return true when the high definition map is not available yet and can be downloaded
     */
    public boolean showHdButton() {
        // Reads mapData, so init must run first.
        return !MapLevel.HD.isMapAvailable(getContext(), mapData);
    }

    /**
     * return true when locate me button should be shown
     */
    public boolean showLocationButton() {
        // Needs both a loaded image and a non-null stationSlope; a parse that finished with no
        // data keeps the button hidden.
        return tileView.isImageLoaded() && stationSlope != null;
    }

    /**
     * Set a local location source, so the library can enhance the GPS user tracking.
     *
     * @param locationSource paces local and remote locations in order to display the closest one to the gps point
     */
    public void setLocationSource(@Nullable LocationSource locationSource) {
        this.locationSource = locationSource;
    }


    /**
     * Allows to enhance the detection of the user position
     */
    public interface LocationSource {
        /**
         * @return the closest point from the given location, or null
         */
        @Nullable
        SlopePathPoint getClosestPointFromLocation(double lat, double lng);
    }

    /**
     * Push callback to check or request each time a permission is needed
     */
    public interface RequestLocationPermission {
        /**
         * @return true if permission's accepted.
         */
        boolean requestLocationPermission();
    }
}

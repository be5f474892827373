/*
 * Subclass that wires RunwayMapView at run time. Each constructor registers the view for
 * view-change notification and sets the location manager. onFinishInflate inflates lp_runway_view
 * once and binds the child views. loadLevel is routed onto the main thread and loadStationSlope
 * onto a background executor. The build factories construct and inflate in one step, because a
 * view created in code never gets onFinishInflate from a layout inflater.
 */
package fr.zenberel.components.runwaymap;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import fr.zenberel.modules.common.location.LocationManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RunwayMapView_ extends RunwayMapView implements HasViews, OnViewChangedListener {
	/**
	 * Keeps the layout from being inflated more than once when onFinishInflate is called again.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public RunwayMapView_(Context context) {
		super(context);
		init_();
	}

    public RunwayMapView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RunwayMapView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public RunwayMapView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static RunwayMapView build(Context context) {
		RunwayMapView_ instance_ = new RunwayMapView_(context);
		instance_.onFinishInflate();
		return instance_;
	}

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.lp_runway_view, this);
            // Binding happens before super.onFinishInflate, so the fields are set by the time the
            // finished view is used.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

	private void init_() {
		// Makes this instance's notifier current for a moment, so that
		// registerOnViewChangedListener records this view on it, and then restores the notifier
		// that was current before.
		OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		locationManager = LocationManager_.getInstance_(getContext());
		OnViewChangedNotifier.replaceNotifier(previousNotifier_);
	}

    @Override
    public <T extends View>T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static RunwayMapView build(Context context, AttributeSet attrs) {
        RunwayMapView_ instance_ = new RunwayMapView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static RunwayMapView build(Context context, AttributeSet attrs, int defStyleAttr) {
        RunwayMapView_ instance_ = new RunwayMapView_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    public static RunwayMapView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        RunwayMapView_ instance_ = new RunwayMapView_(context, attrs, defStyleAttr, defStyleRes);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
		// Fills the fields that RunwayMapView declares with @ViewById; init relies on them being
		// non-null.
		progress_bar = hasViews.internalFindViewById(R.id.progress_bar);
		downloading = hasViews.internalFindViewById(R.id.downloading);
		button = hasViews.internalFindViewById(R.id.download_sd_level_button);
		progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.download_progress_bar);
		empty = hasViews.internalFindViewById(R.id.empty);
		tileView = (TileView) hasViews.internalFindViewById(R.id.tileView);

	}

	@Override
	protected void loadLevel(final MapLevel level, final boolean fromDisk) {
		// On the main thread the load runs inline; from any other thread it is queued on the UI
		// thread with no delay.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.loadLevel(level, fromDisk);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					RunwayMapView_.super.loadLevel(level, fromDisk);
				}
			}, 0L);
		}
	}

	@Override
	void loadStationSlope() {
		// Each call starts a new background task; any Throwable is handed to the default uncaught
		// exception handler on that thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					RunwayMapView_.super.loadStationSlope();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

}

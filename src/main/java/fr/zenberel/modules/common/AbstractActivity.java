/*
 * Base activity for module screens that applies a per-app theme, shows an action-bar progress item
 * while loading, and places fragments into a single container with a back stack. In kiosk mode one
 * static CountDownTimer, shared by all instances, restarts on every user interaction. When it runs
 * out it clears Hawk storage and brings the main activity back to the front. Each onResume stores
 * a weak reference to the resumed instance, and the timer acts on that instance. Location
 * permission helpers pass their result to an overridable callback.
 */
package fr.zenberel.modules.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import fr.zenberel.modules.common.config.AppIdParser;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.KioskConfigurationManager;
import fr.zenberel.modules.common.utils.FragmentUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.UiUtils;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

@EActivity
public abstract class AbstractActivity extends AppCompatActivity implements ModuleFragmentListener {


	/**
	 * Request code matched in onRequestPermissionsResult; results with any other code go to the
	 * superclass.
	 */
	private static final int REQUEST_PERMISSION_LOCATION_CODE = 0x1702;


	public static final String   MODULE_SOURCE_ID_ARG           = "sourceIdArg";
	public static final String   MODULE_TITLE                   = "moduleTitleArg";
	/**
	 * Shared by all instances; the idle timer sets it to true just before returning to the main
	 * activity, and nothing in this class resets it.
	 */
	protected static       boolean clearFragmentStack           = false;
	@Nullable
	private static         CountDownTimer idleTimer                   = null;
	@Nullable
	private static         WeakReference<AbstractActivity> currentActivity = null;
	@Extra(MODULE_SOURCE_ID_ARG)
	protected              long           sourceId;
	@Extra(MODULE_TITLE)
	protected              String         overidedTitle;
	private                boolean        isFullscreen                = false;
	/**
	 * Read by onPrepareOptionsMenu to show or hide the progress item.
	 */
	private                boolean        loadingState;

	public AbstractActivity() {
		super();

		// The timer is built in the constructor, before onCreate. Its onFinish acts on the most
		// recently resumed activity, not on the activity that created it.
		if (ClientConfig.getInstance().kiosk && idleTimer == null) {
			final long delay = KioskConfigurationManager.getInstance().getConfiguration().getAutoReturnDelay();
			idleTimer = createIdleTimer(delay);
		}
	}


	/**
	 * The tick interval equals the total delay, so onTick does no work and onFinish fires after
	 * delay milliseconds, for example after 60000 ms without interaction.
	 */
	private static CountDownTimer createIdleTimer(final long delay) {
			return new CountDownTimer(delay, delay) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					try {
						// Looked up by name, so when Hawk is not on the classpath the exception is
						// logged and the return to the main screen still proceeds.
						Class<?> c = Class.forName("com.orhanobut.hawk.Hawk");
						Method m = c.getMethod("deleteAll");
						m.invoke(null);
					} catch (Exception e) {
						Logger.warn("Hawk Cleaning Error", e);
					}


					// The timer can outlive every activity; with no live reference there is
					// nothing to start from, so it stops after clearing storage.
					final AbstractActivity activity = currentActivity == null ? null : currentActivity.get();
					if (activity == null) {
						return;
					}

					UiUtils.hideKeyboard(activity.getCurrentFocus());

					clearFragmentStack = true;

					Intent intent = new Intent();
					// Named by string, so this class needs no compile-time reference to the app's
					// main activity.
					intent.setClassName(activity, "fr.zenberel.app.MainActivity_");
					// CLEAR_TOP finishes the activities above an existing main instance, and
					// SINGLE_TOP hands that instance the intent through onNewIntent instead of
					// creating a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					activity.startActivity(intent);

					Logger.debug("Idle Timer Fired");
				}
			};
	}


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// -- À faire imperativement AVANT le onCreate
		// -- On attaque sur le style spécifique à l'application
		int style = getResources().getIdentifier("ZenberelApp" + AppIdParser.getAppId(), "style", getPackageName());

		if (style != 0) {
			setTheme(style);
		} else {
			// -- On regarde le style Application global
			int defaultStyle = getResources().getIdentifier("ZenberelApp" + ClientConfig.getInstance().appId, "style", getPackageName());
			if (defaultStyle != 0) {
				setTheme(defaultStyle);
			} else {
				// Last resort when neither app-specific style exists.
				setTheme(R.style.ZenberelBaseTheme);
			}
		}

		super.onCreate(savedInstanceState);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Marks this instance as the one the idle timer will act on, until another activity
		// resumes and replaces it.
		currentActivity = new WeakReference<>(this);
		Logger.debug("Resume Activity " + getClass().getCanonicalName());
	}


	/**
	 * REUSE runs the body directly when already on the UI thread and posts it otherwise.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void setLoadingState(boolean isLoading) {
		loadingState = isLoading;
		// Invalidation makes the framework call onPrepareOptionsMenu again, which applies
		// loadingState.
		supportInvalidateOptionsMenu();
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem menuItem = menu.findItem(R.id.progress);

		// The progress item is added only the first time the menu is prepared; later passes find
		// it by id and only toggle its visibility.
		if (menuItem == null) {
			menuItem = menu.add(0, R.id.progress, 0, "");
			MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

			final View progress = getLayoutInflater().inflate(R.layout.menu_item_loading, null);

			final int padding = getResources().getDimensionPixelSize(R.dimen.actionbar_progress_padding);
			progress.setPadding(padding, padding, padding, padding);

			MenuItemCompat.setActionView(menuItem, progress);
		}

		menuItem.setVisible(loadingState);

		// Returning true keeps the menu displayed.
		return true;
	}


	public boolean isFullscreen() {
		return isFullscreen;
	}


	public void setFullscreen(boolean fullscreen) {
		// Repeated calls with the same value do nothing, so the action bar is touched only on a
		// change.
		if (this.isFullscreen == fullscreen) {
			return;
		}

		final ActionBar actionBar = getSupportActionBar();
		// Without an action bar only the flag is recorded.
		if (actionBar == null) {
		} else if (fullscreen) {
			if (actionBar.isShowing()) {
				actionBar.hide();
			}
		} else {
			if (!actionBar.isShowing()) {
				actionBar.show();
			}
		}


		this.isFullscreen = fullscreen;
	}


	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Cancel then start restarts the full countdown, so the delay counts from the latest touch
		// or key press.
		if (idleTimer != null) {
			idleTimer.cancel();
			idleTimer.start();
		}
	}


	public static void cancelIdleTimer() {
		if (idleTimer != null) {
			idleTimer.cancel();
		}
	}


	/**
	 * Starts the countdown from the full delay without cancelling first.
	 */
	public static void startIdleTimer() {
		if (idleTimer != null) {
			idleTimer.start();
		}
	}


	private boolean checkPermissions(String permission) {
		final int check = ActivityCompat.checkSelfPermission(this, permission);
		if (check == PackageManager.PERMISSION_GRANTED) {
			return true;
		}

		return false;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PERMISSION_LOCATION_CODE:
				// Only the first result decides; an empty array, which a cancelled request yields,
				// counts as denied.
				onRequestLocationPermissionResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}


	protected boolean checkLocationPermission() {
		// Both fine and coarse location must be granted.
		return checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION) && checkPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
	}


	/**
	 * Hook for subclasses; does nothing by default.
	 */
	protected void onRequestLocationPermissionResult(boolean isPermissionChecked) {

	}


	protected boolean requestLocationPermission() {

		if (!checkLocationPermission()) {

			// Below Android M no request is made, and the method returns false with no later
			// callback.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPermissions(new String[] {
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION
				}, REQUEST_PERMISSION_LOCATION_CODE);
			}

			// False means the permission is not held yet; the outcome of the request arrives
			// through onRequestLocationPermissionResult.
			return false;
		}


		return true;
	}


	@Override
	public void openFragment(AbstractModuleFragment fragment) {
		// Always animated and never pops the stack first.
		startFragmentWithTag(FragmentUtils.getFragmentTag(fragment), fragment, true, false);
	}


	@Override
	public void removeFragment(int removeFragments) {

		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			int count = 0;
			// Stops early once the back stack is empty, so asking for more pops than there are
			// entries simply empties it, and zero or negative counts pop nothing.
			while (count < removeFragments && fragmentManager.getBackStackEntryCount() > 0) {
				// Immediate pops apply synchronously, so the entry count read on the next pass is
				// current.
				fragmentManager.popBackStackImmediate();
				count++;
			}
		} catch (Throwable ex) {

		}
	}


	@UiThread(propagation = UiThread.Propagation.REUSE)
	protected void startFragmentWithTag(@Nullable String tag, @Nullable Fragment fragment, boolean isAnimated, boolean withPopBackStack) {

		// A null fragment does nothing.
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();

			if (withPopBackStack) {
				try {
					// The bound is read again on each pass, so it follows the fragment list as the
					// pops change it.
					for (int i = 0; i < fragmentManager.getFragments().size() - 1; i++) {
						fragmentManager.popBackStackImmediate();
					}
				} catch (IllegalStateException e) {
				}
			}

			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			if (isAnimated) {
				// Enter and exit animations, then the pop-enter and pop-exit ones used when the
				// back stack reverses this transaction.
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
			}

			fragmentTransaction.replace(R.id.container, fragment, tag);
			// The back stack entry carries the same tag, so back navigation restores the previous
			// container content.
			fragmentTransaction.addToBackStack(tag);

			try {
				fragmentTransaction.commit();
			} catch (Exception e) {
				// on peut avoir une state exception
			}
		}
	}


	/**
	 * No-op handler for any event type; subclasses override it or add typed handlers.
	 */
	public void onEvent(Object ignored) {

	}
}

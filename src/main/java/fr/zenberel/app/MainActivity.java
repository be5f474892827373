/*
 * Hosts the app's main screen once the shared configuration is loaded, and otherwise hands off to
 * the splash screen. After views are bound, the toolbar, bottom bar, push handling, version check
 * and newsletter prompt are set up once, and initFragments places the side menu and home fragment.
 * Module navigation from the toolbar, bottom bar, side menu, push messages and newsletter prompt
 * all goes through startModule, which keeps the selected bottom-bar icon in step with what is
 * shown. Lifecycle callbacks drive the interstitial ad flags, forward events to an optional beacon
 * module and register with the event bus for source updates.
 */
package fr.zenberel.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapsInitializer;

import de.greenrobot.event.EventBus;

import fr.zenberel.app.ad.AdManager;
import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.SourceUpdateEvent;
import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.config.AppConfig;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Config.Bar;
import fr.zenberel.modules.common.config.Config.BarIcon;
import fr.zenberel.modules.common.config.MenuDisplayType;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.navigation.NavigationListener;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.utils.ActivityLifeCycleInterface;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.menu.ui.SlidingMenuFragment;
import fr.zenberel.modules.menu.ui.SlidingMenuFragment_;
import fr.zenberel.modules.newsletter.NewsLetterUtil;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * This activity will display the main UI and manage startup of the app.
 *
 */
@EActivity(resName = "lp_app_main")
public class MainActivity extends AbstractActivity implements NavigationListener, ArrayListRecyclerAdapter.OnClickListener<BarIcon> {

	@ViewById(resName = "drawer_layout")
	DrawerLayout drawerLayout;
	@Nullable
	SlidingMenuFragment slidingMenuFragment;
	@ViewById
	ViewGroup bottomBar;

	private Toolbar toolbar;

	@Bean
	SettingsManager settingsManager;

	@Bean
	AdManager adManager;

	/**
	 * Push identifier passed by the launching intent. When only this is set, managePushData loads
	 * the message from the notification manager.
	 */
	@Extra
	Long pushId = null;
	@Extra
	NotificationMessage pushMessage;

	@Bean
	NotificationManager notificationManager;

	@Bean
	AnalyticsHelper analyticsHelper;

	/**
	 * Runs after view injection. An uninitialised Config sends the user to the splash activity
	 * with both push extras forwarded, so a push opened too early is not lost. The toolbar null
	 * check makes the rest run once per instance.
	 */
	@AfterViews
	void afterViews() {
		if (!Config.getInstance().isInitialized()) {
			SplashscreenActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION).pushId(pushId).pushMessage(pushMessage).start();
			finish();
		} else {
			if (toolbar == null) {
				toolbar = (Toolbar) findViewById(R.id.toolbar);

				// Top-bar icon 0 becomes the navigation button, which routes through startModule;
				// a source id of -1 there toggles the drawer.
				final BarIcon navigationIcon = Config.getInstance().getTopBar().getIcon(0);
				final ToolbarDelegate toolbarDelegate = new ToolbarDelegate(toolbar).init(this);
				if (navigationIcon != null) {
					toolbarDelegate.applyNavigationDrawerBehavior(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startModule(navigationIcon.getSource(), true);
						}
					}, navigationIcon.icon);
				}

				final Bar bottomBarConfig = Config.getInstance().getBottomBar();
				if (bottomBarConfig.isEmpty()) {
					bottomBar.setVisibility(View.GONE);
				} else {
					bottomBar.setVisibility(View.VISIBLE);
					LayoutInflater inflater = LayoutInflater.from(this);

					int n = bottomBarConfig.getIconNumber();
					for (int i = 0; i < n; i++) {
						BarIcon bottomIcon = bottomBarConfig.getIcon(i);
						// Icons that are null or have an empty URL are skipped. Each remaining one
						// gets its own holder view, and clicks come back through onItemClick.
						if (bottomIcon != null && StringUtils.hasLength(bottomIcon.icon.getUrl())) {
							ViewGroup iconHolder = (ViewGroup) inflater.inflate(R.layout.lp_app_bottom_navbar_icon_holder, bottomBar, false);
							bottomBar.addView(iconHolder);
							iconHolder.addView(bottomBarIcons.getView(iconHolder, bottomIcon, this));
						}
					}
				}

				managePushData(pushMessage, pushId);
				initFragments();

				// The update prompt runs only for mountain-type customers.
				if (ClientConfig.getInstance().isCustomerTypeMountain()) {
					checkVersion();
				}

				new NewsletterManager().init();
			}
		}
	}

	@Override
	public void onItemClick(int position, BarIcon item) {
		startModule(item.getSource(), true);
	}

	/**
	 * Test's if an In-App ad can be displayed and, if yes, displays it
	 */
	private void displayAdIfAvailable() {
		if (adManager.canDisplayInAppAd()) {
			adDisplayed = true;
			Intent i = AdActivity_.intent(this).get();
			i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(i, AD_CODE);
			adManager.onAdDisplayed();
		}
	}

	/**
	 * Tries to warn the user that a new version of the app is available
	 */
	private void checkVersion() {

		// A store version of zero means none is configured, so nothing is checked.
		float storeVersionCode = Config.getInstance().getLastVersion();

		if (storeVersionCode == 0.0) {
			return;
		}

		float currentVersionCode;
		try {
			// The installed version comes from a fixed string. A parse failure or a zero result
			// ends the check silently.
			currentVersionCode = Float.parseFloat("1.1");
		} catch (NumberFormatException e) {
			return;
		}
		if (currentVersionCode == 0.0f) {
			return;
		}

		// A zero stored value means the user has not chosen "do not ask again" for any version.
		// Example: store 1.2 and stored 1.1 resets the value and re-runs the check; store 1.2 and
		// stored 1.2 shows nothing.
		float lastUserCheckedAppVersionCode = settingsManager.getLastUserCheckedAppVersion();
		if (lastUserCheckedAppVersionCode == 0.0f) {
			checkNumberVersion(currentVersionCode, storeVersionCode);
		} else {
			if (lastUserCheckedAppVersionCode < storeVersionCode) {
				// reset value and check again
				settingsManager.setLastUserCheckedAppVersion(0.0);
				checkVersion();
			}
		}
	}

	/**
	 * The dialog appears only when the installed version is below the store version, e.g. 1.1 <
	 * 1.2. "Do not ask again" stores the store version, so the prompt returns only when a higher
	 * store version appears.
	 */
	private void checkNumberVersion(float currentVersionCode, final float storeVersionCode) {
		if (currentVersionCode < storeVersionCode) // let's ask the question to the user
		{
			new AlertDialog.Builder(this).setTitle(R.string.rest_errorObsoleteVersion).setMessage(R.string.udpate_message).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					IntentUtils.launchPlayStore(MainActivity.this, "com.mountainplanet.mobile");
				}
			}).setNeutralButton(android.R.string.no, null).setNegativeButton(R.string.do_not_ask_again, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					settingsManager.setLastUserCheckedAppVersion(storeVersionCode);
				}
			}).create().show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Failures here are swallowed. A missing Play Services can then be reported by a fragment
		// instead of crashing startup.
		try {
			// try to call it as early as possible
			MapsInitializer.initialize(this);
		} catch (Throwable e) {
			// might fail if error is displayed in fragment instead (Play Service not available)
		}

		try {
			AppConfig appConfig = Config.getInstance().getAppConfig();
			if (appConfig != null && appConfig.isBeaconSupport()) {
				// The beacon module is loaded by class name, and its static getInstance is invoked
				// with a null receiver. Any exception, such as an absent class, leaves mBeacon
				// null, so every lifecycle forward below is skipped.
				mBeacon = (ActivityLifeCycleInterface) Class.forName("fr.zenberel.modules.nomosphere.Nomosphere").getMethod("getInstance").invoke(null);
				if (mBeacon != null) {
					mBeacon.onCreateActivity(this);
				}
			}
		} catch (Exception e) {
			Logger.debug("No Beacon module");
		}

		// The bottom bar's visibility is recomputed after each back-stack change.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				refreshBottomBarVisibility();
			}
		});
	}

	/**
	 * The first three flags implement the ad policy in onResume; mBeacon is non-null only when the
	 * beacon module loaded.
	 */
	private boolean isFirstLaunch = true;
	private boolean isBackFromAd = false;
	private boolean adDisplayed = false;
	private ActivityLifeCycleInterface mBeacon = null;

	@Override
	protected void onResume() {
		super.onResume();
		// Trace: the first resume never shows an ad. On return from an ad, onActivityResult sets
		// both flags before this runs, so the ad is skipped, isBackFromAd stays true and
		// adDisplayed is cleared. The next resume is skipped too, then isBackFromAd is reset, so
		// the resume after that may show an ad again.
		if (!isFirstLaunch && !isBackFromAd) {
			displayAdIfAvailable();
		}
		isFirstLaunch = false;

		if (!adDisplayed) {
			isBackFromAd = false;
		}
		adDisplayed = false;

		if (clearFragmentStack) {
			clearFragmentStack = false;
			try {
				// Removes entries by the current back-stack count. IllegalStateException is
				// ignored here, since fragment transactions may throw after state is saved.
				removeFragment(getSupportFragmentManager().getBackStackEntryCount());
			} catch (IllegalStateException ex) {
				// ignored
			}
		}

		if (mBeacon != null) {
			mBeacon.onResumeActivity(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mBeacon != null) {
			mBeacon.onPauseActivity();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		analyticsHelper.stopServices();
		if (mBeacon != null) {
			mBeacon.onDestroyActivity();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (mBeacon != null) {
			mBeacon.onRequestPermissionsResultActivity(this, requestCode, permissions, grantResults);
		}
	}

	/**
	 * Dispatched the "back" to the sliding menu if it's open, else back to the active fragment, else, try to close the fragment.
	 */
	@Override
	public void onBackPressed() {
		// Back is handled in this order: close an open drawer, let the module fragment consume it,
		// then act on the back stack.
		if (slidingMenuFragment != null && slidingMenuFragment.isDrawerOpen()) {
			slidingMenuFragment.close();
			return;
		}

		Fragment moduleFragment = getCurrentModuleFragment();
		if (!(moduleFragment != null && moduleFragment instanceof AbstractModuleFragment && ((AbstractModuleFragment) moduleFragment).onBackPressed())) {
			// With an empty stack, a kiosk build exits directly; otherwise a confirmation dialog
			// must be accepted before finish.
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				if (ClientConfig.getInstance().kiosk) {
					super.onBackPressed();
				} else {
					DialogUtils.confirmDialog(this, R.string.lp_app_closing, R.string.lp_app_closing_confirmation, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
				}
			} else {
				try {
					super.onBackPressed();
					Source launchOnStartup = Config.getInstance().getLaunchOnStartup();
					// Popping the last entry returns to the home fragment, so the
					// launch-on-startup icon is reselected.
					if (getSupportFragmentManager().getBackStackEntryCount() == 0 && launchOnStartup != null) {
						bottomBarIcons.setSelectedSource(launchOnStartup.getId());
					}
				} catch (Exception ex) {
					// ignored
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Because && binds tighter than ||, true is returned without calling super when a drawer
		// exists and is closed; otherwise the result of super is used.
		return (slidingMenuFragment != null && !slidingMenuFragment.isDrawerOpen() || super.onCreateOptionsMenu(menu));
	}

	/**
	 * Gets the fragment currently known as "front"
	 *
	 * @return Fragment
	 */
	protected Fragment getCurrentModuleFragment() {
		// The front fragment is whatever occupies the container view, not a tracked field.
		return getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/**
	 * Open the sliding menu
	 */
	private void openNavigationMenu() {
		if (slidingMenuFragment != null) {
			slidingMenuFragment.openDrawer();
		}
	}

	/**
	 * Close the sliding menu
	 */
	public void closeNavigationMenu() {
		if (slidingMenuFragment != null && slidingMenuFragment.isDrawerOpen()) {
			slidingMenuFragment.close();
		}
	}

	/**
	 * Here we manage incoming push data.
	 *
	 * @param message a {@link NotificationMessage}
	 */
	@Background
	void managePushData(NotificationMessage message, Long msgId) {
		if (message == null && msgId == null) return;

		setLoadingState(true);

		if (message == null) {
			message = notificationManager.retrieveMessage(msgId);
		}

		if (message != null && message.hasDetail()) {
			redirectDataModel(DataModel.getDataModel(message.getType(), message.getArgs().get("id"), null, message.getArgs()));
		}

		notificationManager.markAsRead(message);

		setLoadingState(false);
	}

	/**
	 * REUSE runs the call directly when already on the UI thread, and posts it there otherwise.
	 * This lets managePushData call it from the background.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	protected void redirectDataModel(DataModel dataModel) {
		Config.showUi(this, Config.getInstance().getDataModelUi(this, dataModel, false));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results are forwarded to the front fragment first, because fragments started via the
		// activity do not receive them otherwise.
		Fragment moduleFragment = getCurrentModuleFragment();
		if (moduleFragment != null) {
			moduleFragment.onActivityResult(requestCode, resultCode, data);
		}

		if (requestCode == AD_CODE) {
			isBackFromAd = true;
			adDisplayed = true;
		}
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	protected void onRemoteDataComplete() {
		endRefreshConfigData();
	}

	private void endRefreshConfigData() {
		// The activity may already be finishing when remote data arrives late; then no views are
		// touched.
		if (isFinishing()) {
			return; // called too late, just don't bother to continue.
		}

		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawerLayout != null && !ClientConfig.getInstance().kiosk) {
			drawerLayout.setEnabled(true); // After refresh, we need to enable the drawer for users to use it
		}

		// Let's populate the interface with the new data.
		initFragments();
	}

	private static final String START_MODULE = "START_MODULE";

	/**
	 * The sliding menu is built only for slide-left menus outside kiosk mode when the top bar
	 * contains "slidingmenu"; otherwise the drawer is locked closed.
	 */
	private void initFragments() {
		if (Config.getInstance().getMenuDisplayType() == MenuDisplayType.SLIDE_LEFT && !ClientConfig.getInstance().kiosk && Config.getInstance().getTopBar().contains("slidingmenu")) {
			slidingMenuFragment = SlidingMenuFragment_.builder().build();
			slidingMenuFragment.setup(findViewById(R.id.nav_drawer_container), (DrawerLayout) findViewById(R.id.drawer_layout));
			try {
				getSupportFragmentManager().beginTransaction().replace(R.id.nav_drawer_container, slidingMenuFragment).commit();
			} catch (Throwable t) {
				// ignored
			}
		} else {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}

		// now let's see if we have a new Module to start or is this just an orientation change
		AbstractModuleFragment moduleFragment = (AbstractModuleFragment) getSupportFragmentManager().findFragmentByTag(START_MODULE);
		if (moduleFragment == null) {
			Fragment homeFragment = HomeFragment_.builder().build();
			FragmentTransaction fx = getSupportFragmentManager().beginTransaction().replace(R.id.container, homeFragment, START_MODULE);

			try {
				fx.commit();
			} catch (Throwable t) {
				// ignored
			}
		}

		// With an empty stack the startup source is highlighted; otherwise the icon follows the
		// front module fragment's source id.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			Source launchOnStartup = Config.getInstance().getLaunchOnStartup();
			if (launchOnStartup != null) {
				bottomBarIcons.setSelectedSource(launchOnStartup.getId());
			}
		} else {
			Fragment currentModuleFragment = getCurrentModuleFragment();
			if (currentModuleFragment instanceof AbstractModuleFragment) {
				bottomBarIcons.setSelectedSource(((AbstractModuleFragment) currentModuleFragment).getSourceId());
			}
		}
	}

	/**
	 * Example: with a non-empty bar, a stack of 0 shows it; a stack of 1 shows it only if the
	 * front module's source is in the bar; a stack of 2 or more hides it.
	 */
	private void refreshBottomBarVisibility() {
		Fragment currentModuleFragment = getCurrentModuleFragment();
		boolean shouldDisplay = !bottomBarIcons.isEmpty() &&
				(
						(getSupportFragmentManager().getBackStackEntryCount() <= 1 && currentModuleFragment != null && currentModuleFragment instanceof AbstractModuleFragment && bottomBarIcons.containsSource(((AbstractModuleFragment) currentModuleFragment).getSourceId()))
								|| getSupportFragmentManager().getBackStackEntryCount() == 0
				);
		bottomBar.setVisibility(shouldDisplay ? View.VISIBLE : View.GONE);
	}

	@Nullable
	public Toolbar getToolbar() {
		return toolbar;
	}

	@Override
	public void startModule(@Nullable Source source, boolean clearBackStack) {
		if (source != null) {
			Logger.info("Start Module " + source.getFactory().getKey());
			if (source.getId() == -1 && slidingMenuFragment != null) {
				if (slidingMenuFragment.isDrawerOpen()) {
					closeNavigationMenu();
				} else {
					openNavigationMenu();
				}
			} else {
				if (clearBackStack) {
					removeFragment(getSupportFragmentManager().getBackStackEntryCount());
				}
				// Identity comparison: the launch-on-startup source object is not restarted
				// through its factory. A click on it only clears the stack and reselects its icon.
				if (Config.getInstance().getLaunchOnStartup() != source) {
					source.getFactory().startModule(source, this);
				}
				closeNavigationMenu();

				bottomBarIcons.setSelectedSource(source.getId());
			}
		}
	}

	/**
	 * Shows the newsletter prompt only when the module exists, the app was launched more than
	 * once, the user has not opted out and is not registered. "Later" does nothing, so the prompt
	 * can return on a later launch.
	 */
	private class NewsletterManager {
		void init() {
			if (Config.getInstance().isModuleAvailable("newsletter")
					&& ((AbstractApplication) getApplication()).getLaunchCount() > 1
					&& NewsLetterUtil.stillWantsToSeePopup(MainActivity.this)
					&& !NewsLetterUtil.hasRegisteredToNewsletter(MainActivity.this)
					) {
				displayRegisterToNewsletterPopup();
			}
		}

		private void displayRegisterToNewsletterPopup() {
			new AlertDialog.Builder(MainActivity.this)
					.setTitle(R.string.lp_newsletter_popup_title)
					.setMessage(getString(R.string.lp_newsletter_question, getString(R.string.app_name)))
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							showNewsletter();
						}
					})
					.setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							NewsLetterUtil.userDontWantToSeePopupAnymore(MainActivity.this);
						}
					})
					.setNegativeButton(R.string.lp_newsletter_popup_answer_later, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
						}
					})
					.create()
					.show();
		}

		private void showNewsletter() {
			// Yes opens the first newsletter source and clears the back stack; nothing happens if
			// no such source is configured.
			Source src = Config.getInstance().getFirstSourceForKey("newsletter");
			if (src != null) {
				startModule(src, true);
			}
		}
	}

	/**
	 * Request code used to recognise the ad activity's result in onActivityResult.
	 */
	private static final int AD_CODE = 543;
	/**
	 * Binds bottom-bar icons to sources. It is shared by bar construction, selection updates,
	 * visibility checks and event refreshes.
	 */
	private final ModuleIconBinder bottomBarIcons = new ModuleIconBinder();

	@Override
	public void onStart() {
		super.onStart();
		// Registration is paired with onStop, so source-update events are received only while the
		// activity is started.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Redraws only the icon of the updated source, on the UI thread, since the bus may deliver
	 * from another thread.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void onEvent(SourceUpdateEvent event) {
		bottomBarIcons.refresh(event.sourceId);
	}
}

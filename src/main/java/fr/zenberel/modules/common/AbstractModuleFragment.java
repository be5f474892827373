/*
 * Base fragment for module screens, filled from AndroidAnnotations fragment arguments such as the
 * source id, a title override and an entry message. It is registered on the default EventBus from
 * onStart to onStop. onStart also shows the entry message once, onResume sets the action bar
 * title, and onStop clears the loading state and shows the action bar again. Navigation calls go
 * to the host activity when it implements ModuleFragmentListener, copying this fragment's source
 * id into the new fragment's arguments when they lack one. Location permission helpers mirror
 * those of AbstractActivity.
 */
package fr.zenberel.modules.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.utils.ClassUtils;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.builder.FragmentBuilder;

@EFragment
public abstract class AbstractModuleFragment extends Fragment implements ModuleFragmentListener {

	/**
	 * Request code matched in this fragment's onRequestPermissionsResult; other codes go to the
	 * superclass.
	 */
	private static final int                          REQUEST_PERMISSION_LOCATION_CODE = 0x1708;
	public static final  String                       MODULE_SOURCE_ID_ARG             = "sourceIdArg";
	public static final  String                       MODULE_CUSTOMIZABLE              = "customizable";
	public static final  String                       MODULE_TITLE                     = "moduleTitleArg";
	public static final  String                       MODULE_MESSAGE_ARG               = "moduleFragmentArg";
	@FragmentArg(MODULE_SOURCE_ID_ARG)
	protected            long                         sourceId;
	@FragmentArg(MODULE_TITLE)
	protected            String                       overrideTitle;
	@FragmentArg(MODULE_CUSTOMIZABLE)
	protected            boolean                      isCustomizable;
	/**
	 * Boxed Boolean. showModulePopup treats a missing argument as false.
	 */
	@FragmentArg("fromSuperModule")
	protected            Boolean                      fromSuperModule;
	@FragmentArg(MODULE_MESSAGE_ARG)
	protected            LocalizedString              moduleMessage;
	/**
	 * Optional; setLoadingState notifies it after updating the host activity.
	 */
	protected            onLoadingStateChanged        onLoadingStateChangedListener;
	protected            boolean                      notificationFragmentIsShowing    = false;
	/**
	 * Same key as the literal used for the fromSuperModule argument above.
	 */
	public static final  String                       FROM_SUPER_MODULE                = "fromSuperModule";
	private              boolean                      isFullscreen                     = false;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The page background comes from a theme attribute, so it follows the theme the host
		// activity applied.
		view.setBackgroundColor(ResourceUtil.getColor(getContext(), R.attr.zenberel_background_page));
	}


	public void setOverrideTitle(String title) {
		overrideTitle = title;
	}


	@Override
	public void onStart() {
		super.onStart();

		// Paired with unregister in onStop, so the fragment receives events only while started.
		EventBus.getDefault().register(this);

		showModulePopup();

		setHasOptionsMenu(true);
	}


	protected void showModulePopup() {
		if (moduleMessage != null && !moduleMessage.isEmpty()) {
			String message = moduleMessage.get();

			if (StringUtils.hasLength(message) && !Boolean.TRUE.equals(fromSuperModule)) {
				DialogUtils.simpleDialog(getActivity(), getString(R.string.entry_module_message_title), message).show();
			}
		}

		// Cleared even when nothing was shown, so a later onStart of this instance shows no popup.
		moduleMessage = null;
	}


	@Override
	public void onResume() {
		super.onResume();
		Logger.debug("Resume Fragment " + getClass().getCanonicalName());

		// Runs on each resume so the title comes back after another fragment has changed it.
		setTitle();
	}


	@Override
	public void onStop() {
		// Hides the host's progress item so it does not stay visible after this fragment stops.
		setLoadingState(false);

		EventBus.getDefault().unregister(this);

		if (getActionBar() != null) {
			// Undoes a fullscreen state so the next screen gets its action bar; isFullscreen keeps
			// its value.
			getActionBar().show();
		}

		UiUtils.hideKeyboard(getView());

		super.onStop();
	}


	protected void setTitle() {
		setTitle(getTitle());
	}


	@NonNull
	public String getTitle() {
		// Never returns null: a non-empty override wins, then the default title, then an empty
		// string.
		if (StringUtils.hasLength(overrideTitle)) {
			return overrideTitle;
		} else {
			String title = getDefaultTitle();
			return title == null ? "" : title;
		}
	}


	/**
	 * AndroidAnnotations skips the call once the view is destroyed, and REUSE runs it at once when
	 * already on the UI thread.
	 */
	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void setTitle(String title) {
		if (getActionBar() != null) {
			getActionBar().setTitle(title);
		}
	}


	protected abstract String getDefaultTitle();


	@Nullable
	public ActionBar getActionBar() {
		// The host must be an AppCompatActivity, or the cast throws.
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		if (activity != null) {
			return activity.getSupportActionBar();
		}

		return null;
	}


	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
	@UiThread(propagation = UiThread.Propagation.REUSE)
	protected void setLoadingState(boolean isLoading) {
		//activity
		if (getActivity() != null && getActivity() instanceof AbstractActivity) {
			((AbstractActivity) getActivity()).setLoadingState(isLoading);
		}

		if (onLoadingStateChangedListener != null) {
			onLoadingStateChangedListener.onLoadingStateChange(isLoading);
		}
	}


	protected void showToast(int messageId, int duration) {
		// A detached fragment shows nothing, since the string is resolved through the activity.
		if (getActivity() != null) {
			String message = getActivity().getString(messageId);
			showToast(message, duration);
		}
	}


	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
	@UiThread(propagation = UiThread.Propagation.REUSE)
	protected void showToast(String message, int duration) {
		// Null or empty messages are skipped.
		if (getActivity() == null || StringUtils.isEmpty(message)) {
			return;
		}

		Toast.makeText(getActivity(), message, duration).show();
	}


	@Override
	public void removeFragment(int removeFragments) {
		FragmentActivity activity = getActivity();
		// Hosts that do not implement ModuleFragmentListener ignore the call.
		if (activity instanceof ModuleFragmentListener) {
			((ModuleFragmentListener) activity).removeFragment(removeFragments);
		}
	}


	@Override
	public void openFragment(AbstractModuleFragment fragment) {

		// A fragment without an arguments bundle gets no source id; one whose bundle lacks the key
		// inherits this fragment's, for example 7 when this fragment was opened with source id 7.
		if (fragment.getArguments() != null && !fragment.getArguments().containsKey(MODULE_SOURCE_ID_ARG)) {
			fragment.getArguments().putLong(MODULE_SOURCE_ID_ARG, sourceId);
		}

		FragmentActivity activity = getActivity();
		if (activity instanceof ModuleFragmentListener) {
			((ModuleFragmentListener) activity).openFragment(fragment);
		}
	}


	public void startFragment(FragmentBuilder<?, ? extends AbstractModuleFragment> fragmentBuilder) {
		// The builder always has an argument bundle, so unlike openFragment the source id is
		// always filled in when missing.
		if (!fragmentBuilder.args().containsKey(MODULE_SOURCE_ID_ARG)) {
			fragmentBuilder.arg(MODULE_SOURCE_ID_ARG, sourceId);
		}

		if (getActivity() instanceof ModuleFragmentListener) {
			((ModuleFragmentListener) getActivity()).openFragment(fragmentBuilder.build());
		}
	}


	public void replaceFragment(AbstractModuleFragment fragment, int removeFragments) {
		FragmentActivity activity = getActivity();
		// Entries are popped before the new fragment is opened, so it lands on the trimmed back
		// stack.
		removeFragment(removeFragments);

		if (fragment.getArguments() != null && !fragment.getArguments().containsKey(MODULE_SOURCE_ID_ARG)) {
			fragment.getArguments().putLong(MODULE_SOURCE_ID_ARG, sourceId);
		}

		if (activity instanceof ModuleFragmentListener) {
			((ModuleFragmentListener) activity).openFragment(fragment);
		}
	}


	public boolean isFullscreen() {
		return isFullscreen;
	}


	public void setFullscreen(boolean fullscreen) {

		// Unlike AbstractActivity.setFullscreen there is no early return, so the action bar state
		// is reapplied on every call.
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			if (fullscreen) {
				if (actionBar.isShowing()) {
					actionBar.hide();
				}
			} else {
				if (!actionBar.isShowing()) {
					actionBar.show();
				}
			}
		}
		this.isFullscreen = fullscreen;
	}


	public long getSourceId() {
		return sourceId;
	}


	/**
	 * Exécute l'action sur le thread UI uniquement si le fragment est attaché à une activité active.
	 *
	 * @param runnable action à exécuter
	 * @return true si l'action a été postée
	 */
	public boolean runOnUiThread(final Runnable runnable) {
		final FragmentActivity activity = getActivity();
		if (activity == null || activity.isFinishing() || !isAdded()) {
			return false;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Activity.runOnUiThread runs the wrapper at once on the UI thread and posts
					// it otherwise; attachment is not checked again when it finally runs.
					runnable.run();
				} catch (Exception e) {
					// Exceptions from the action are logged rather than passed to the caller.
					Logger.warn("", e);
				}
			}
		});

		return true;
	}


	public void setOnLoadingStateChangedListener(onLoadingStateChanged onLoadingStateChangedListener) {
		this.onLoadingStateChangedListener = onLoadingStateChangedListener;
	}


	public interface onLoadingStateChanged {
		public void onLoadingStateChange(boolean isLoading);
	}


	public void onEvent(Object ignored) {

	}


	protected boolean isActivityFinished() {
		// Same test that runOnUiThread uses to refuse work: detached, finishing, or not added.
		return getActivity() == null || getActivity().isFinishing() || !isAdded();
	}


	public boolean canRedirectDataModel(DataModel dataModel, boolean openOnBottomSheet) {
		// True when Config can produce a UI object for the data model.
		return Config.getInstance().getDataModelUi(getContext(), dataModel, openOnBottomSheet) != null;
	}


	public void redirectDataModel(DataModel dataModel) {
		redirectDataModel(dataModel, false);
	}


	public void redirectDataModel(DataModel dataModel, boolean openOnBottomSheet) {
		redirectDataModel(dataModel, openOnBottomSheet, 0);
	}


	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void redirectDataModel(DataModel dataModel, boolean openOnBottomSheet, int removeFragments) {
		try {
			FragmentActivity activity = getActivity();
			if (activity instanceof ModuleFragmentListener) {
				// The target UI is resolved before any pops, and the title passed on is this
				// fragment's own.
				Object uidataModel = Config.getInstance().getDataModelUi(activity, dataModel, openOnBottomSheet);

				// Zero or less keeps the back stack unchanged.
				if (removeFragments > 0) {
					removeFragment(removeFragments);
				}

				Config.showUi((ModuleFragmentListener) activity, uidataModel, getTitle());
			}
		} catch (Throwable e) {
			// Any throwable, whether from lookup, pops or display, is logged and not rethrown.
			Logger.error("redirectDataModel", e);
		}
	}


	public static AbstractModuleFragment buildInstanceOfClass(String className, Bundle bundle) {

		// Returns null when ClassUtils yields null; only a built fragment gets the bundle.
		AbstractModuleFragment moduleFragment = ClassUtils.buildObjectByName(className);

		if (moduleFragment != null) {
			moduleFragment.setArguments(bundle);
		}

		return moduleFragment;
	}


	public boolean onBackPressed() {
		return false;
	}


	protected final boolean checkPermissions(String permission) {

		final FragmentActivity activity = getActivity();
		// Returns false while the fragment is detached, since there is no activity to check
		// against.
		if (activity != null) {
			final int check = ActivityCompat.checkSelfPermission(activity, permission);
			if (check == PackageManager.PERMISSION_GRANTED) {
				return true;
			}
		}


		return false;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PERMISSION_LOCATION_CODE:
				// Only the first result decides; an empty array counts as denied.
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

			// Fragment.requestPermissions delivers the outcome to this fragment's
			// onRequestPermissionsResult; unlike the activity version, no SDK version check is
			// made.
			requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION_LOCATION_CODE);

			// False means the permission is not held yet; the answer comes later through
			// onRequestLocationPermissionResult.
			return false;
		}
		return true;
	}
}

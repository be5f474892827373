/*
 * Subclass that carries out ModuleClassicSocialFragment's annotations. It copies fragment
 * arguments into the annotated fields during onCreate and runs afterViews once a view exists. It
 * sends downloadZip and unzip to a background executor and routes UI methods onto the main thread.
 * The viewDestroyed_ flag is false only between onCreateView and onDestroyView, and it decides
 * whether a UI call runs, so results that arrive after the view is gone are dropped.
 * FragmentBuilder_ packs arguments into a Bundle under the ARG keys and builds this subclass,
 * which must be used for any of this wiring to apply.
 */
package fr.zenberel.modules.classicsocial.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.mediarouter.DataModel;

import java.io.InputStream;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleClassicSocialFragment_
		extends ModuleClassicSocialFragment
		implements HasViews, OnViewChangedListener {

	private View contentView_;

	/**
	 * Notifier owned by this instance. init_ registers the fragment with it, and onViewCreated
	 * fires it.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	/**
	 * Starts true so UI calls made before onCreateView are skipped.
	 */
	private volatile boolean viewDestroyed_ = true;

	public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";

	public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";

	public static final String IS_CUSTOMIZABLE_ARG = "customizable";

	public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";

	public static final String SOURCE_ID_ARG = "sourceIdArg";

	public static final String ZIP_ID_ARG = "zipId";

	public static final String URL_ARG = "url";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// registerOnViewChangedListener adds to whichever notifier is current. This instance's
		// notifier is swapped in around init_, and the previous one is restored afterwards, so the
		// registration lands on this fragment's own notifier.
		OnViewChangedNotifier previousNotifier =
				OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView and after onDestroyView, while contentView_ is null.
		return contentView_ == null? null : (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		viewDestroyed_ = false;
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView_ = null;
		viewDestroyed_ = true;
	}

	private void init_(Bundle savedInstanceState) {
		injectFragmentArguments_();
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires onViewChanged, which calls afterViews. The listener is registered once in
		// onCreate, so afterViews runs again each time a new view is created.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static ModuleClassicSocialFragment_.FragmentBuilder_ builder() {
		return new ModuleClassicSocialFragment_.FragmentBuilder_();
	}

	private void injectFragmentArguments_() {
		// Only keys present in the Bundle overwrite fields. An absent url or zipId keeps its
		// current value, which is null on a fresh instance.
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey(SOURCE_ID_ARG)) {
				sourceId = args.getLong(SOURCE_ID_ARG);
			}
			if (args.containsKey(OVERRIDE_TITLE_ARG)) {
				overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
			}
			if (args.containsKey(MODULE_MESSAGE_ARG)) {
				moduleMessage = args.getParcelable(MODULE_MESSAGE_ARG);
			}
			if (args.containsKey(FROM_SUPER_MODULE_ARG)) {
				// The builder stores this with putSerializable, hence the cast back to Boolean.
				fromSuperModule = (Boolean) args.getSerializable(FROM_SUPER_MODULE_ARG);
			}
			if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
				isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
			}
			if (args.containsKey(URL_ARG)) {
				url = args.getString(URL_ARG);
			}
			if (args.containsKey(ZIP_ID_ARG)) {
				zipId = args.getString(ZIP_ID_ARG);
			}
		}
	}

	@Override
	public void setTitle(final String title) {
		// Every UI wrapper below follows the same pattern. On the main thread the call runs at
		// once if the view is alive. From any other thread it is posted with zero delay, and
		// viewDestroyed_ is checked when the task runs, not when it was posted.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (!viewDestroyed_) {
				super.setTitle(title);
			}
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					if (!viewDestroyed_) {
						ModuleClassicSocialFragment_.super.setTitle(title);
					}
				}
			}, 0);
		}
	}

	@Override
	protected void setLoadingState(final boolean active) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (!viewDestroyed_) {
				super.setLoadingState(active);
			}
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					if (!viewDestroyed_) {
						ModuleClassicSocialFragment_.super.setLoadingState(active);
					}
				}
			}, 0);
		}
	}

	@Override
	protected void showToast(final String message, final int duration) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (!viewDestroyed_) {
				super.showToast(message, duration);
			}
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					if (!viewDestroyed_) {
						ModuleClassicSocialFragment_.super.showToast(message, duration);
					}
				}
			}, 0);
		}
	}

	@Override
	public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet,
	                              final int removeFragments) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (!viewDestroyed_) {
				super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
			}
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					if (!viewDestroyed_) {
						ModuleClassicSocialFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
					}
				}
			}, 0);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void load(final String url) {
		// unzip calls this from its background thread, so extraction results always take the
		// posted branch.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (!viewDestroyed_) {
				super.load(url);
			}
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					if (!viewDestroyed_) {
						ModuleClassicSocialFragment_.super.load(url);
					}
				}
			}, 0);
		}
	}

	@Override
	public void displayError() {
		// Reached from afterViews on the main thread and from unzip's background thread, so both
		// branches are used.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (!viewDestroyed_) {
				super.displayError();
			}
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					if (!viewDestroyed_) {
						ModuleClassicSocialFragment_.super.displayError();
					}
				}
			}, 0);
		}
	}

	@Override
	void hideLoading() {
		// Adds a second guard in front of the base method's REUSE behaviour. If the view is gone,
		// the loading view is left untouched.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (!viewDestroyed_) {
				super.hideLoading();
			}
		} else {
			org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					if (!viewDestroyed_) {
						ModuleClassicSocialFragment_.super.hideLoading();
					}
				}
			}, 0);
		}
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Ignores which views changed and always runs afterViews.
		afterViews();
	}

	@Override
	void downloadZip(@NonNull final String zipId) {
		// The caller returns immediately. Any Throwable from the body goes to the default uncaught
		// exception handler instead of ending silently on the worker thread.
		org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					ModuleClassicSocialFragment_.super.downloadZip(zipId);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void unzip(final InputStream inputStream, final String zipId, @NonNull final String extractPath) {
		// Because this returns before extraction starts, afterViews' try block around unzip never
		// sees extraction errors; unzip's own catch handles them.
		org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					ModuleClassicSocialFragment_.super.unzip(inputStream, zipId, extractPath);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	/**
	 * args is the Bundle held by FragmentBuilder. Each setter writes one key and returns the
	 * builder so calls can be chained.
	 */
	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ModuleClassicSocialFragment> {

		@Override
		public ModuleClassicSocialFragment build() {
			// Instantiates this subclass, not the base class, so argument injection and the thread
			// wrappers apply.
			ModuleClassicSocialFragment_ fragment_ = new ModuleClassicSocialFragment_();
			fragment_.setArguments(args);
			return fragment_;
        }

		public ModuleClassicSocialFragment_.FragmentBuilder_ sourceId(long sourceId) {
			args.putLong(SOURCE_ID_ARG, sourceId);
			return this;
		}

		public ModuleClassicSocialFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
			args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
			return this;
		}

		public ModuleClassicSocialFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
			args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
			return this;
		}

		public ModuleClassicSocialFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
			args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
			return this;
		}

		public ModuleClassicSocialFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
			args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
			return this;
		}

		public ModuleClassicSocialFragment_.FragmentBuilder_ url(String url) {
			args.putString(URL_ARG, url);
			return this;
		}

		public ModuleClassicSocialFragment_.FragmentBuilder_ zipId(String zipId) {
			// afterViews prefers zipId over url whenever StringUtils.hasLength accepts it.
			args.putString(ZIP_ID_ARG, zipId);
			return this;
		}
	}
}

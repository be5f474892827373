/*
 * Wraps a cache callback so a blocking spinner dialog shows while a request runs, then either
 * closes it or replaces it with an error dialog before passing the result on. The dialog is opened
 * from the constructor, so creating the handler starts the wait. All dialog work is posted to the
 * activity's UI thread and skipped once the activity is finishing.
 */
package fr.zenberel.modules.common.ui;

import android.app.ProgressDialog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;

public class RestWaitForResponseHandler<T> implements CacheManager.CacheCallback<T> {
	
	private final AppCompatActivity activity;
	
	private final CacheManager.CacheCallback<T> callback;

    public RestWaitForResponseHandler(@NonNull final AppCompatActivity activity, @NonNull final CacheManager.CacheCallback<T> callback) {
    	this.activity = activity;
    	this.callback = callback;
    	this.onStart();
    }
	
	/**
	 * Set and cleared inside posted UI-thread tasks; null means no dialog is showing.
	 */
	private ProgressDialog progressDialog;

	private void onStart() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity != null) {
					progressDialog = new ProgressDialog(activity);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(activity.getString(R.string.lp_common_sending_in_progress));
				    // Not cancelable by the user, so only a result callback closes it.
				    progressDialog.setCancelable(false);
					progressDialog.show();
				}
			}
		});
	}
	
	private void onSuccess() {
		if (progressDialog != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					cancelLoadingDialog();
				}
			});
		}
	}
	
	private void onError(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity != null) {
					cancelLoadingDialog();
					DialogUtils.showErrorDialog(activity, message);
				}
			}
		});
	}
	
	private void cancelLoadingDialog() {
		if (progressDialog != null) {
	        progressDialog.cancel();
	        progressDialog = null;
	    }
	}
	
	public boolean runOnUiThread(final Runnable action) {
		// Returns false without running the action when the activity is finishing, so dialog
		// updates are dropped; any exception from the action is logged rather than thrown on the
		// UI thread.
		if (activity == null || activity.isFinishing()) {
			return false;
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						action.run();
					} catch (Exception ex) {
						Logger.warn("", ex);
					}
				}
			});
			
			return true;
		}
	}

	@Override
	public void onDataRetrieved(@NonNull T data, boolean isCachedData, @Nullable Exception e) {
		// The dialog close is only posted, so the wrapped callback runs before the dialog is
		// actually dismissed.
		onSuccess();
		this.callback.onDataRetrieved(data, isCachedData, e);
	}

	@Override
	public void onDataNotRetrieved(final Exception e) {
		// The error dialog shows the exception's localized message, and the same exception is then
		// forwarded.
		onError(e.getLocalizedMessage());
		this.callback.onDataNotRetrieved(e);
	}
}

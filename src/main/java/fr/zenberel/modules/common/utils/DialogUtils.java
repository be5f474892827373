/*
 * Builds support-library AlertDialogs: a single-button message dialog and yes/no confirmations.
 * The confirmDialog overloads feed into one another until the String-based version builds the
 * dialog. Along the way, resource ids are resolved to strings, and a dismiss-only cancel listener
 * is supplied when none is given. Only showErrorDialog shows what it builds; the other methods
 * return the dialog unshown.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import fr.zenberel.modules.common.R;

public class DialogUtils {
	
	public static void showErrorDialog(@Nullable Context context, String message) {
		// A null context shows nothing, and any Throwable raised while building or showing the
		// dialog is swallowed, so this call never fails its caller.
		try {
			if (context != null) {
				DialogUtils.simpleDialog(context, context.getString(R.string.error), message).show();
			}
		}
		catch(Throwable alreadyDisplayed){
			
		}
	}
	
	public static AlertDialog simpleDialog(Context context, String title, String message) {
		return new AlertDialog.Builder(context) //
			.setTitle(title) //
			.setMessage(message) //
			.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}) //
			.create();
	}

	public static AlertDialog confirmDialog(Context context,//
		int titleResId,//
		int messageResId,//
		OnClickListener listenerOnOk) {
		// With no cancel listener given, the No button just dismisses the dialog.
		return confirmDialog(context,//
			titleResId,//
			messageResId,//
			listenerOnOk,//
			new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				} //
			});

	}

	public static AlertDialog confirmDialog(Context context,//
		int titleResId,//
		int messageResId,//
		OnClickListener listenerOnOk,//
		OnClickListener listenerOnCancel) {
		// getString resolves both ids here, so an unknown id throws Resources.NotFoundException
		// before any dialog is built.
		return confirmDialog(context,//
			context.getString(titleResId),//
			context.getString(messageResId),//
			listenerOnOk,//
			listenerOnCancel);

	}

	public static AlertDialog confirmDialog(Context context,//
		String title,//
		String message,//
		OnClickListener listenerOnOk,//
		OnClickListener listenerOnCancel) {
		return new AlertDialog.Builder(context)//
			.setTitle(title)//
			.setMessage(message) //
			.setPositiveButton(android.R.string.yes, listenerOnOk) //
			.setNegativeButton(android.R.string.no, listenerOnCancel) //
			.create();
	}

	public static AlertDialog confirmDialog(Context context,//
		OnClickListener listenerOnOk,//
		String message) {

		// Variant without a title: the message alone with Yes and No buttons, where No only
		// dismisses.
		return new AlertDialog.Builder(context) //
				.setMessage(message) //
				.setPositiveButton(android.R.string.yes, listenerOnOk) //
				.setNegativeButton(android.R.string.no, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}) //
				.create();

	}
}

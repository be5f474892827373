/*
 * Answers questions about the running Android device: API level checks against
 * Build.VERSION.SDK_INT, the default display's width in pixels, and the line-1 phone number read
 * through TelephonyManager.
 */
package fr.zenberel.modules.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

public class DeviceUtils {

	public static final String PLATFORM = "ANDROID";

	private static final int RESULT_FOR_GPS_SETTINGS = 700;

	public static boolean isAndroidVersionAtLeast16() {
		return isAndroidVersionAtLeast(16);
	}

	public static boolean isAndroidVersionAtLeast(int versionCode) {
		return Build.VERSION.SDK_INT >= versionCode;
	}

	@TargetApi(13)
	public static int getDeviceWidth(Context ctx) {
		// From API 13 the width comes from Display.getSize; older levels fall back to the
		// deprecated getWidth, and @TargetApi lets the newer call compile without a lint error.
		Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width;
		if (isAndroidVersionAtLeast(13)) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		}
		else {
			width = display.getWidth(); // deprecated
		}
		return width;
	}

	public static String getUserPhone(Context context) {
		TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String mPhoneNumber = "";
		// Without the phone-state permission, reading the number throws SecurityException, and the
		// method returns an empty string instead.
		try {
			mPhoneNumber = tMgr.getLine1Number();
		}
		catch (SecurityException e) {
			mPhoneNumber = "";
		}
		return mPhoneNumber;

	}

}

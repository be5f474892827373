/*
 * Keeps a process-wide map from FontType to a Typeface loaded from the app's assets/fonts folder,
 * and applies those typefaces to text views. setFont must run for a type before any apply call for
 * it; until then the lookup yields null and views receive a null typeface. The single-View
 * applyFonts walks a view tree recursively and sets the typeface on each TextView it reaches.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontUtils {

	private static final Map<FontType, Typeface> FONTS = new HashMap<>();

	public enum FontType {
		FONT_1, FONT_2
	}
	public static void setFont(Context context, FontType fontType, String fontName) {
		// Loading again for the same type replaces the stored typeface; views that were already
		// set keep the old one.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
		FONTS.put(fontType, typeface);
	}

	public static void applyFont(FontType fontType, TextView... textViews) {
		applyFonts(fontType, Typeface.NORMAL, textViews);
	}

	public static void applyFonts(FontType fontType, int style, TextView... textViews) {
		Typeface typeface = FONTS.get(fontType);
		for (TextView textView : textViews) {
			if (textView != null) {
				textView.setTypeface(typeface, style);
			}
		}
	}

	public static void applyFont(FontType fontType, Button... buttons) {
		applyFonts(fontType, Typeface.NORMAL, buttons);
	}

	public static void applyFonts(FontType fontType, int style, Button... buttons) {
		Typeface typeface = FONTS.get(fontType);
		for (Button button : buttons) {
			if (button != null) {
				button.setTypeface(typeface, style);
			}
		}
	}

	public static void applyFonts(FontType fontType, View textViews){
		Typeface typeface = FONTS.get(fontType);
		// Recurses through every ViewGroup child, and Button is a TextView, so buttons are covered
		// too. No style is passed here, so the one-argument setTypeface is used.
		if (textViews instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) textViews;
			for (int i = 0; i < vg.getChildCount(); i++) {
				View nextChild = vg.getChildAt(i);
				applyFonts(fontType, nextChild);
			}
		}
		else if (textViews instanceof TextView) {
			((TextView)textViews).setTypeface(typeface);
		}
	}


	/**
	 * When called with exactly one TextView, Java picks applyFonts(FontType, View) instead,
	 * because a non-varargs match is chosen before varargs are considered.
	 */
	public static void applyFonts(FontType fontType, TextView... textViews) {
		Typeface typeface = FONTS.get(fontType);
		for (TextView textView : textViews) {
			textView.setTypeface(typeface);
		}
	}
}

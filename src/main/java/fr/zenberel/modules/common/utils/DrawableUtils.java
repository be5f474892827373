/*
 * Works with Android drawables: it finds a drawable resource id from an image name or path, and
 * tints or recolours drawables through DrawableCompat and ColorMatrix filters. It can also load a
 * resource at reduced bounds, render any drawable into a Bitmap, and recolour ImageViews. The
 * filter methods replace whatever colour filter the drawable already had, and null drawables are
 * ignored by the ones that check for them.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

public class DrawableUtils {

	/**
	 * Retrieve the drawable ref corresponding to an url of image
	 *
	 * @return the drawable ref
	 */
	public static int retrieveDrawableRes(Context pContext, final String pImage) {
		// A name that StringUtils.isEmpty rejects returns 0, the same value getIdentifier gives
		// when no drawable matches.
		if (StringUtils.isEmpty(pImage)) {
			return 0;
		}

		String image = pImage;
		// Drops any path and extension so only the bare file name is looked up among this
		// package's drawables: images/icon_home.png becomes icon_home.
		int indexOfSlash = image.lastIndexOf("/");
		if (indexOfSlash != -1) {
			image = image.substring(indexOfSlash + 1);
		}

		int hierarchyIndex = image.lastIndexOf(".");
		if (hierarchyIndex != -1) {
			image = image.substring(0, hierarchyIndex);
		}

		final String packageName = pContext.getPackageName();
		return pContext.getResources().getIdentifier(image, "drawable", packageName);
	}

	public static Drawable getTintedDrawable(Drawable pOriginalDrawable, @ColorInt int pTintColor) {
		Drawable lDrawable = pOriginalDrawable;
		if (lDrawable != null) {
			// The wrapped drawable is returned and may be a different object from the input, so
			// callers must use the result. mutate stops the tint from reaching other drawables
			// that share the same loaded state.
			lDrawable = DrawableCompat.wrap(lDrawable);
			DrawableCompat.setTint(lDrawable.mutate(), pTintColor);
		}
		return lDrawable;
	}

	/**
	 * Each colour channel is multiplied by the matching tint component scaled to 0..1, then
	 * shifted by pAlpha through the matrix's offset column (in 0..255 units). Alpha passes through
	 * unchanged. With tint 0xFF8000, red keeps its value, green is about halved and blue becomes
	 * zero before the shift.
	 */
	public static ColorMatrixColorFilter getColorFilter(int pTintColor, float pAlpha)
	{
		// Custom Color Matrix
		float red = Color.red(pTintColor) / 255.f;
		float green = Color.green(pTintColor) / 255.f;
		float blue = Color.blue(pTintColor) / 255.f;
		float[] mat = new float[]
				{
						red, 0, 0, 0, pAlpha,
						0, green, 0, 0, pAlpha,
						0, 0, blue, 0, pAlpha,
						0, 0, 0, 1, 0,
				};
		return new ColorMatrixColorFilter(mat);
	}

	public static void applyNoColorFilter(Drawable drawable) {
		if (drawable == null) {
			return;
		}
		// Removes any colour filter, restoring the drawable's own colours.
		drawable.setColorFilter(null);
	}

	public static void applyBlackAndWhiteColorFilter(Drawable drawable) {
		if (drawable == null) {
			return;
		}
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 turns every pixel to its gray value.
		cm.setSaturation(0);
		drawable.setColorFilter(new ColorMatrixColorFilter(cm));
	}

	/**
	 * Apply a sepia filter to a Drawable
	 *
	 * @param pDrawable a Drawable
	 */
	public static void applySepiaColorFilter(final Drawable pDrawable) {
		if (pDrawable == null) {
			return;
		}
		final ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		final ColorMatrix sepia = new ColorMatrix();
		sepia.setScale(1f, 0.95f, 0.82f, 1f);
		// setConcat(sepia, cm) applies the gray conversion first and the sepia scale second,
		// warming the gray by cutting blue more than green.
		cm.setConcat(sepia, cm);
		pDrawable.setColorFilter(new ColorMatrixColorFilter(cm));
	}

	/**
	 * Resize a drawable depending on the one available
	 *
	 * @param pContext the Context
	 * @param pDrawableRes the resources of a drawable
	 * @param pReductionFactor the reduction size factor
	 * @return a resize drawable
	 */
	@Nullable
	public static Drawable resizeImage(Context pContext, @DrawableRes int pDrawableRes, final int pReductionFactor) {
		Drawable drawable;
		try {
			drawable = ResourcesCompat.getDrawable(pContext.getResources(), pDrawableRes, null);
			if (drawable != null) {
				// Integer division: a 100 x 50 drawable with factor 3 gets bounds of 33 x 16. A
				// factor of 0 throws ArithmeticException, which the catch turns into null, as it
				// does for a missing resource.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / pReductionFactor, drawable.getIntrinsicHeight() / pReductionFactor);
			}
			return drawable;
		}
		catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Convert a drawable to a bitmap object.
	 *
	 * @param pDrawable a drawable.
	 * @return a bitmap after drawable converted.
	 */
	public static Bitmap drawableToBitmap(final Drawable pDrawable) {
		if (pDrawable == null) {
			return null;
		}
		if (pDrawable instanceof BitmapDrawable) {
			final BitmapDrawable bitmapDrawable = (BitmapDrawable) pDrawable;
			// An existing bitmap is returned as it is; this code makes no copy.
			if (bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();
			}
		}
		final Bitmap bitmap;
		// Drawables that report a non-positive intrinsic size, such as plain colours, are drawn
		// into a 1 x 1 bitmap instead.
		if (pDrawable.getIntrinsicWidth() > 0 && pDrawable.getIntrinsicHeight() > 0) {
			bitmap = Bitmap.createBitmap(pDrawable.getIntrinsicWidth(), pDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		}
		else {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
		final Canvas canvas = new Canvas(bitmap);
		// This overwrites the drawable's own bounds as a side effect of rendering it.
		pDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		pDrawable.draw(canvas);
		return bitmap;
	}

	public static void applyColorToImageView(@ColorInt int pColor, ImageView... pImageViews) {
		for (ImageView imageView : pImageViews) {
			// SRC_ATOP paints the colour only where the image already has pixels, so its
			// transparent areas stay transparent.
			imageView.setColorFilter(pColor, PorterDuff.Mode.SRC_ATOP);
		}
	}
}

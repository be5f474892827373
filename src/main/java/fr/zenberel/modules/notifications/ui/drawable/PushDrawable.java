/*
 * Draws a round badge holding a notification count: a red circle when the count is above zero and
 * a grey one otherwise, with the count or "9+" centred in white. Its intrinsic size starts at the
 * theme's action bar size and can be replaced through the chainable sizeRes and sizeDp. setCount
 * updates the text and asks for a redraw.
 */
package fr.zenberel.modules.notifications.ui.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class PushDrawable extends Drawable {

    private final Paint paint = new Paint();

    /**
     * Scratch buffer for the per-character widths of the count text, reused on each draw. Its two
     * entries are enough for one digit or for "9+".
     */
    private final float[] bounds = new float[2];

    private final Context context;
    private int size;

    private FontMetricsInt fontMetrics;

    private long count = 0;
    private String notificationCount = "0";

    public PushDrawable(Context context) {
        super();
        this.context = context;

        final Resources r = context.getResources();

        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
        // Falls back to 0 when the theme does not define the attribute, which gives a zero
        // intrinsic size until sizeRes or sizeDp is called.
        size = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setTextAlign(Align.LEFT);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, r.getDisplayMetrics()));
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    public PushDrawable sizeRes(int res) {
        this.size = context.getResources().getDimensionPixelSize(res);
        return this;
    }

    public PushDrawable sizeDp(int dp) {
        this.size = (int) convertDpToPx(dp);
        return this;
    }

    private FontMetricsInt getFontMetrics() {
        // Cached on first use. This stays valid because the text size is set only in the
        // constructor.
        if (fontMetrics == null) {
            fontMetrics = paint.getFontMetricsInt();
        }
        return fontMetrics;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        paint.setColor(count > 0 ? Color.RED : 0xff999999);

        // The radius is half the bounds width, so a circle drawn in non-square bounds fits the
        // width and is centred in the bounds.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), width / 2, paint);
        paint.setColor(Color.WHITE);
        // a single character leaves the second width untouched
        this.bounds[1] = 0;
        paint.getTextWidths(notificationCount, this.bounds);
        // x centres the summed character widths within the width. Because ascent is negative,
        // subtracting ascent and descent from the height moves the baseline down far enough to
        // centre the glyphs vertically.
        canvas.drawText(notificationCount, (width - this.bounds[0] - this.bounds[1]) / 2,
            (height - getFontMetrics().ascent - getFontMetrics().descent) / 2, paint);
    }

    public void setCount(long count) {
        this.count = count;
        // Counts below 9 are shown as they are, and 9 or more as "9+". Example: 5 gives "5", while
        // 9 and 12 both give "9+". A count of 0 gives "0" on the grey circle.
        this.notificationCount = count < 9 ? String.valueOf(count) : "9+";

        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Translucent because only the circle is painted and the corners of the bounds stay
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }

    private float convertDpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}

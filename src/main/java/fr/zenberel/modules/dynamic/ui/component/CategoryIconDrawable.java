/*
 * Draws a filled circle with one upper-case letter centred on it, sized from dimension resources.
 * The constructor fixes the letter and colours, sets a default 15sp text size and measures the
 * letter's width. sizeRes sets the square size used for both intrinsic dimensions. It must be
 * called before drawing, because size starts at 0 and a zero radius draws nothing visible.
 * textSizePx remeasures the letter and drops the cached font metrics, so draw recomputes them.
 */
package fr.zenberel.modules.dynamic.ui.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.TypedValue;

import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.dynamic.R;

public class CategoryIconDrawable extends Drawable {
    private final Paint paint = new Paint();
    /**
     * Holds the advance width of the single letter, filled by getTextWidths and read by draw to
     * centre the letter horizontally.
     */
    private final float[] bounds = new float[1];
    private final Context context;
    private final String letter;
    private int backgroundColor;
    private int textColor;
    private int size;
    private Paint.FontMetricsInt fontMetrics;

    public CategoryIconDrawable(Context context, char letter, @ColorInt int backgroundColor) {
        this.context = context;
        // Upper-casing here means every later measure and draw uses the capital form of the given
        // character.
        this.letter = String.valueOf(Character.toUpperCase(letter));
        Resources resources = context.getResources();

        this.backgroundColor = backgroundColor;
        this.textColor = Color.WHITE;

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, resources.getDisplayMetrics()));
        paint.getTextWidths(this.letter, bounds);
    }

    public CategoryIconDrawable(Context context, char letter) {
        this(context, letter, ResourceUtil.getColor(context, R.attr.zenberel_color_primary));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The circle fills the square: for size 48 the radius is 24, and the circle is centred at
        // (24, 24).
        int radius = Math.max(getIntrinsicWidth(), getIntrinsicHeight()) / 2;

        paint.setColor(backgroundColor);
        canvas.drawCircle(radius, radius, radius, paint);

        paint.setColor(textColor);
        // x centres the measured letter width. y puts the baseline where the ascent-to-descent box
        // is centred, ascent being negative: for size 48, ascent -14 and descent 4, y is (48 + 14
        // - 4) / 2 = 29.
        canvas.drawText(letter, (getIntrinsicWidth() - bounds[0]) / 2,
                (getIntrinsicHeight() - getFontMetrics().ascent - getFontMetrics().descent) / 2, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the circle are left transparent.
        return PixelFormat.TRANSLUCENT;
    }

    public CategoryIconDrawable sizeRes(int res) {
        this.size = this.context.getResources().getDimensionPixelSize(res);
        return this;
    }

    public CategoryIconDrawable textSizeRes(int res) {
        // getDimensionPixelSize rounds the dimension to whole pixels before it becomes the text
        // size.
        return textSizePx(this.context.getResources().getDimensionPixelSize(res));
    }

    public CategoryIconDrawable textSizePx(float px) {
        paint.setTextSize(px);
        paint.getTextWidths(this.letter, bounds);
        this.fontMetrics = null;
        invalidateSelf();
        return this;
    }

    private Paint.FontMetricsInt getFontMetrics() {
        // Computed on first use and cached until textSizePx clears it, so a new text size is
        // reflected on the next draw.
        if (this.fontMetrics == null) {
            this.fontMetrics = paint.getFontMetricsInt();
        }

        return this.fontMetrics;
    }
}

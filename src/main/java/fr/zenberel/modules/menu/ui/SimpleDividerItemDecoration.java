/*
 * Draws a dashed horizontal line under each visible row except the last one, on top of the rows.
 * Each line is inset on both sides by the parent's padding plus the menu item's horizontal
 * padding. The paint and path are built once and reused for every frame.
 */
package fr.zenberel.modules.menu.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.menu.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;
    private Path path;
    private int padding;

    public SimpleDividerItemDecoration(@NonNull Context context) {
        // Density comes from the system resources, not from the given context. Dash and gap are
        // each 2dp truncated to whole pixels; at density 2.625 that gives 5px dashes, 5px gaps and
        // a 2.625px stroke.
        float density = Resources.getSystem().getDisplayMetrics().density;
        DashPathEffect pathEffect = new DashPathEffect(new float[]{(int) (2 * density), (int) (2 * density)}, 0);
        paint  = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ResourceUtil.getColor(context, R.attr.zenberel_menu_separator_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setPathEffect(pathEffect);
        path = new Path();
        padding = context.getResources().getDimensionPixelOffset(R.dimen.lp_config_sliding_menu_item_padding_horizontal);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left  = parent.getPaddingLeft() + padding;
        final int right = parent.getWidth() - parent.getPaddingRight() - padding;

        // One reused path collects every segment, so a single drawPath call draws them all.
        path.reset();
        final int childCount = parent.getChildCount();
        // Stopping at childCount - 1 skips the last visible row, so with 0 or 1 children nothing
        // is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each line sits at the row's bottom edge plus its bottom margin.
            final int top = child.getBottom() + params.bottomMargin;
            path.moveTo(left, top);
            path.lineTo(right, top);
        }
        c.drawPath(path, paint);
    }
}

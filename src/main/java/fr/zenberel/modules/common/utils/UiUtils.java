/*
 * Small view helpers: a background colour with a shaded pressed state, tinting of a TextView's
 * compound drawables, software layering, showing and hiding the soft keyboard, and RecyclerView
 * dividers. The helpers share no state, and each acts only on the view passed in.
 */
package fr.zenberel.modules.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import fr.zenberel.modules.common.R;

public class UiUtils {

    /**
     * Uses the darker shade for the pressed look.
     */
    public static void createSelector(View view, int originalColor) {
        UiUtils.createSelector(view, originalColor, SelectorPressedType.DARKER);
    }

    public static void createSelector(View view, int originalColor, SelectorPressedType pressedType) {
        Drawable defaultSelectorDrawable = new ColorDrawable(originalColor);
        Drawable pressedSelectorDrawable;
        // ColorUtils derives the pressed shade, using a 0.4 factor to brighten or 0.2 to darken.
        if (pressedType == SelectorPressedType.BRIGHTER) {
            pressedSelectorDrawable = new ColorDrawable(ColorUtils.colorBrighter(originalColor, 0.4f));
        } else {
            pressedSelectorDrawable = new ColorDrawable(ColorUtils.colorDarker(originalColor, 0.2f));
        }
        // A StateListDrawable picks the first entry whose states all match, so the order below
        // matters. An idle view that is not focused, selected or pressed gets the plain colour
        // from the first entry. An enabled view that is pressed, focused or selected falls through
        // to the state_enabled entry and gets the shade. The empty set at the end catches the
        // rest, such as a disabled pressed view, which gets the plain colour.
        StateListDrawable sld = new StateListDrawable();

        sld.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed}, defaultSelectorDrawable);

        sld.addState(new int[]{
                android.R.attr.state_focused,
                android.R.attr.state_selected,
                android.R.attr.state_pressed,
        }, pressedSelectorDrawable);
        sld.addState(new int[]{android.R.attr.state_active}, pressedSelectorDrawable);
        sld.addState(new int[]{android.R.attr.state_enabled}, pressedSelectorDrawable);
        sld.addState(new int[]{}, defaultSelectorDrawable);

        view.setBackground(sld);
    }

    public enum SelectorPressedType {
        BRIGHTER,
        DARKER
    }

    public static void applyTintOnDrawables(TextView v, int color) {
        if (v == null) {
            return;
        }
        // getCompoundDrawables returns four slots (left, top, right, bottom), and the call below
        // relies on indices 0 to 3.
        Drawable[] drawables = v.getCompoundDrawables();
        for (int i = 0, length = drawables.length; i < length; i++) {
            drawables[i] = DrawableUtils.getTintedDrawable(drawables[i], color);
        }
        // Setting the drawables with intrinsic bounds resets each tinted drawable's bounds to its
        // own size.
        v.setCompoundDrawablesWithIntrinsicBounds(
                drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Switches the view to software rendering so that dashed lines are drawn.
     *
     * @param layout The layout to enable the software rendering on
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void fixDashedLine(View layout) {
        layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public static void showKeyboard(@Nullable View view) {
        if(view != null) {
            try {
                // Any exception while reaching the input method service is logged and swallowed,
                // so callers see no failure. A null view does nothing.
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // SHOW_FORCED shows the keyboard even when the user did not explicitly ask for
                    // it.
                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                }
            } catch (Exception e) {
                Logger.error("", e);
            }
        }
    }

    public static void hideKeyboard(@Nullable View view) {
        if(view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The hide request is addressed through the view's window token, with flags 0.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                Logger.error("", e);
            }
        }
    }

    public static void addGrayDivider(@NonNull RecyclerView recyclerView) {
        // Adds a vertical divider drawn with the module's gray divider drawable.
        addDivider(recyclerView, R.drawable.lp_common_item_divider, LinearLayoutManager.VERTICAL);
    }

    public static void addDivider(@NonNull RecyclerView recyclerView, @DrawableRes int dividerRes, int orientation) {
        // Each call adds a new decoration, so calling this twice on one list draws two dividers in
        // each gap.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), orientation);
        Drawable divider = ContextCompat.getDrawable(recyclerView.getContext(), dividerRes);
        // If the resource resolves to null, the decoration keeps the default divider it took from
        // the theme.
        if (divider != null) {
            itemDecoration.setDrawable(divider);
        }
        recyclerView.addItemDecoration(itemDecoration);
    }
}

/*
 * Wraps an optional support Toolbar so it can be themed, attached to an activity's action bar and
 * given new navigation icons, titles and logos. The constructor colors the bar from theme
 * attributes and tints the back and overflow icons. init registers the toolbar as the activity's
 * action bar and routes navigation clicks to onBackPressed. Instance setters return this for
 * chaining and do nothing when there is no toolbar. applyNavigationDrawerBehavior depends on init
 * having stored the activity and on the color kept by setIconColor; static helpers tint menu icons
 * and load a remote logo with Picasso.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.PicassoUtil;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.lang.ref.WeakReference;

public class ToolbarDelegate {

    /**
     * Null when the screen has no toolbar, and every instance method checks it before touching the
     * view.
     */
    @Nullable
    private final Toolbar toolbar;
    /**
     * Held weakly so the delegate does not keep a finished activity alive. It stays null until
     * init receives both a toolbar and an activity.
     */
    private WeakReference<AppCompatActivity> activity;
    /**
     * The last color applied by setIconColor, reused later to tint the drawer icon and Picasso
     * loads. It stays 0 when no toolbar was given or when tinting threw.
     */
    private int navigationItemsColor;

    public ToolbarDelegate(final @Nullable Toolbar toolbar) {
        this.toolbar = toolbar;
        if (this.toolbar == null) {
            // No toolbar.
            return;
        }

        // This local shadows the field, which is written only through setIconColor on the next
        // line.
        final int navigationItemsColor = ResourceUtil.getColor(toolbar.getContext(), R.attr.zenberel_style_navbar_color);
        setIconColor(navigationItemsColor);
        toolbar.setBackgroundColor(ResourceUtil.getColor(toolbar.getContext(), R.attr.zenberel_background_navbar));
        toolbar.setTitleTextColor(navigationItemsColor);
    }

    /**
     * Does nothing unless both the toolbar and the activity are non-null. Without a successful
     * call here, applyNavigationDrawerBehavior leaves the icon unchanged.
     */
    public ToolbarDelegate init(final AppCompatActivity activity) {
        if (this.toolbar != null && activity != null) {
            activity.setSupportActionBar(this.toolbar);
            this.activity = new WeakReference<>(activity);
            this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onNavigationClick();
                }
            });
        }

        return this;
    }

    /**
     * The title is put on the toolbar before setSupportActionBar runs. A null title is skipped and
     * leaves the current one in place.
     */
    public ToolbarDelegate init(final AppCompatActivity activity, final String title) {
        this.setTitle(title);
        this.init(activity);
        return this;
    }

    public ToolbarDelegate init(final AppCompatActivity activity, final @StringRes int titleId) {
        this.setTitle(titleId);
        this.init(activity);
        return this;
    }

    /**
     * Forwards a navigation click to the activity's back handling. A collected or finishing
     * activity is ignored, so a late click does nothing.
     */
    private void onNavigationClick() {
        if (activity == null) {
            return;
        }

        AppCompatActivity currentActivity = activity.get();
        if (currentActivity != null && !currentActivity.isFinishing()) {
            currentActivity.onBackPressed();
        }
    }

    public ToolbarDelegate setTitle(final String title) {
        if (title != null && this.toolbar != null) {
            this.toolbar.setTitle(title);
        }
        return this;
    }

    public ToolbarDelegate setTitle(final @StringRes int titleId) {
        if (this.toolbar != null) {
            this.toolbar.setTitle(titleId);
        }
        return this;
    }

    public ToolbarDelegate setTitleColor(final @ColorInt int color) {
        if (this.toolbar != null) {
            this.toolbar.setTitleTextColor(color);
        }
        return this;
    }

    public ToolbarDelegate setBackground(final @DrawableRes int resId) {
        if (this.toolbar != null) {
            this.toolbar.setBackgroundResource(resId);
        }
        return this;
    }

    public ToolbarDelegate setBackgroundColor(final @ColorInt int color) {
        if (this.toolbar != null) {
            this.toolbar.setBackgroundColor(color);
        }
        return this;
    }

    /**
     * Replaces the navigation and overflow icons with tinted versions of the built-in arrow and
     * overflow drawables. Any exception is swallowed before the field is written, so
     * navigationItemsColor then keeps its previous value. With no toolbar, only the field changes.
     */
    public ToolbarDelegate setIconColor(final @ColorInt int navigationItemsColor) {
        try {
            if (this.toolbar != null) {
                toolbar.setNavigationIcon(getTintedDrawable(R.drawable.ic_arrow_left, navigationItemsColor));
                toolbar.setOverflowIcon(getTintedDrawable(R.drawable.ic_action_overflow, navigationItemsColor));
            }
            this.navigationItemsColor = navigationItemsColor;
        } catch (Exception e) {
            // Ignore errors
        }
        return this;
    }

    public ToolbarDelegate setIcon(final Drawable drawable) {
        if (this.toolbar != null) {
            this.toolbar.setNavigationIcon(drawable);
        }

        return this;
    }

    public ToolbarDelegate setIcon(final @DrawableRes int navigationIconId) {
        if (this.toolbar != null) {
            this.toolbar.setNavigationIcon(navigationIconId);
        }

        return this;
    }

    /**
     * Loads the drawable without a theme and passes it to DrawableUtils for tinting. Returns null
     * when there is no toolbar.
     */
    @Nullable
    private Drawable getTintedDrawable(@DrawableRes int navigationIconId, @ColorInt int color) {
        if (this.toolbar != null) {
            return DrawableUtils.getTintedDrawable(ResourcesCompat.getDrawable(toolbar.getResources(), navigationIconId, null), color);
        } else {
            return null;
        }
    }

    /**
     * Turns the navigation button into a drawer toggle. The icon is replaced only when init stored
     * an activity that is still alive, but the click listener is replaced whenever a toolbar
     * exists, which drops the back handler set by init. A null listener leaves the button with no
     * click handler.
     */
    public void applyNavigationDrawerBehavior(final @Nullable View.OnClickListener onClickListener, @Nullable final ImageConfig imageConfig) {
        if (this.toolbar != null) {
            if (activity != null && activity.get() != null) {
                if (imageConfig != null) {
                    // When the image config yields a request, the remote icon is resized to the
                    // nav icon size, tinted with the stored color and delivered through
                    // NavigationDrawableTarget, with the drawer icon as placeholder. Otherwise the
                    // local drawer icon is tinted and set directly.
                    final RequestCreator requestCreator = imageConfig.load(toolbar.getContext(), true);
                    if (requestCreator != null) {
                        requestCreator
                                .resizeDimen(R.dimen.lp_common_nav_icon_size, R.dimen.lp_common_nav_icon_size)
                                .transform(PicassoUtil.tintTransformation(navigationItemsColor))
                                .placeholder(R.drawable.ic_nav_drawer)
                                .centerInside()
                                .into(new NavigationDrawableTarget(this.toolbar));
                    } else {
                        this.toolbar.setNavigationIcon(getTintedDrawable(R.drawable.ic_nav_drawer, navigationItemsColor));
                    }
                } else {
                    this.toolbar.setNavigationIcon(getTintedDrawable(R.drawable.ic_nav_drawer, navigationItemsColor));
                }
            }
            this.toolbar.setNavigationOnClickListener(onClickListener);
        }
    }

    /**
     * Picasso target that puts the loaded bitmap into the toolbar's navigation icon. Setting
     * itself as the toolbar's tag keeps it reachable from the view while the request runs, and
     * both the success and failure paths clear the tag.
     */
    private static class NavigationDrawableTarget implements Target {
        private final WeakReference<Toolbar> target;

        NavigationDrawableTarget(@NonNull final Toolbar target) {
            target.setTag(this);
            this.target = new WeakReference<>(target);
        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
            final Toolbar target = this.target.get();
            if (target != null) {
                // Goes through onPrepareLoad so the final image and the placeholder are applied
                // the same way, which also blanks the title.
                this.onPrepareLoad(new BitmapDrawable(target.getContext().getResources(), bitmap));
                target.setTag(null);
            }
        }

        @Override
        public void onBitmapFailed(final Exception e, final Drawable errorDrawable) {
            final Toolbar target = this.target.get();
            if (target != null) {
                // Keep the current icon, only release the target.
                target.setTag(null);
            }
        }

        @Override
        public void onPrepareLoad(final Drawable placeHolderDrawable) {
            final Toolbar target = this.target.get();
            if (target != null) {
                target.setNavigationIcon(placeHolderDrawable);
                // The title is cleared whenever this icon is shown, so the image icon and the
                // title text never appear together.
                target.setTitle("");
            }
        }
    }

    /**
     * Tint the menu items with the default navigation bar color.
     *
     * @param context The context, nothing is done when null
     * @param menu    The menu to tint
     */
    public static void applyToolBarMenuItemDefaultColor(@Nullable final Context context, @NonNull final Menu menu) {
        if (context == null) {
            return;
        }

        applyToolBarMenuItemColor(menu, ResourceUtil.getColor(context, R.attr.zenberel_color_navbar));
    }

    /**
     * Walks the items from last to first: for three items, i takes 2, 1 and 0, and an empty menu
     * does nothing. Each icon is replaced by its tinted result.
     */
    public static void applyToolBarMenuItemColor(@NonNull final Menu menu, final @ColorInt int color) {
        int i = menu.size();
        while (i-- > 0) {
            final MenuItem menuItem = menu.getItem(i);
            menuItem.setIcon(DrawableUtils.getTintedDrawable(menuItem.getIcon(), color));
        }
    }

    /**
     * Applies the same tint as the Menu overload but only to the given items, taking the color
     * from the zenberel_color_navbar attribute.
     */
    public static void applyToolBarMenuItemDefaultColor(@Nullable final Context context, final MenuItem... menuItems) {
        if (context == null) {
            return;
        }

        final int color = ResourceUtil.getColor(context, R.attr.zenberel_color_navbar);
        for (final MenuItem menuItem : menuItems) {
            menuItem.setIcon(DrawableUtils.getTintedDrawable(menuItem.getIcon(), color));
        }
    }

    /**
     * Shows the theme's remote logo in the toolbar's logo view and falls back to the title text.
     * With no theme, no logo URL or no logo view, the logo is hidden and defaultTitle is shown.
     */
    public static void setAppIcon(@NonNull final Toolbar toolbar, @StringRes final int defaultTitle) {
        final Config.Theme theme = Config.getInstance().getTheme();
        final String iconUrl = theme == null ? null : theme.navigationBarLogoUrl;
        final ImageView logo = (ImageView) toolbar.findViewById(R.id.logo);

        if (StringUtils.hasLength(iconUrl) && logo != null) {
            final Context context = toolbar.getContext();

            // getIdentifier returns 0 when the app has no drawable named menu_logo, and then the
            // placeholder is skipped.
            @DrawableRes final int defaultIconResourceId = context.getResources().getIdentifier("menu_logo", "drawable", context.getPackageName());
            Drawable placeholderDrawable = null;
            if (defaultIconResourceId != 0) {
                try {
                    placeholderDrawable = ContextCompat.getDrawable(context, defaultIconResourceId);
                } catch (Exception e) {
                    // Ignore: the placeholder is treated as missing.
                }
            }

            final RequestCreator requestCreator = Picasso.get()
                    .load(ServerUtils.getIconUrlDependingOnScreenDPI(context, iconUrl));

            // With a placeholder, the logo is shown at once and the title cleared. Example: with
            // no menu_logo drawable the id is 0, so the logo stays hidden next to defaultTitle
            // until onSuccess shows it, after which both are visible. If the load fails, the logo
            // stays hidden.
            if (placeholderDrawable != null) {
                requestCreator.placeholder(defaultIconResourceId);
                logo.setVisibility(View.VISIBLE);
                toolbar.setTitle("");
            } else {
                // No usable placeholder: hide the logo until the image is loaded
                logo.setVisibility(View.GONE);
                toolbar.setTitle(defaultTitle);
            }
            requestCreator // Load image while default logo is used as placeholder.
                    .into(logo, new Callback() {
                        @Override
                        public void onSuccess() {
                            // As logo is loaded: show logo.
                            logo.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(final Exception ignored) {
                            // Do nothing.
                        }
                    });
        } else {
            // No logo URL: hide the logo and show the default title.
            if (logo != null) {
                logo.setVisibility(View.GONE);
            }
            toolbar.setTitle(defaultTitle);
        }
    }

    public static void removeAppIcon(@NonNull final Toolbar toolbar) {
        toolbar.findViewById(R.id.logo).setVisibility(View.GONE);
    }

}

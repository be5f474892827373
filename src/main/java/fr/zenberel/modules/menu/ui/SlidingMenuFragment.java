/*
 * Builds the navigation drawer panel from the global Config: theme colours, a clickable header
 * image, a positioned background image, up to two shortcut buttons and a sorted list of visible
 * menu entries handed to a MenuAdapter. initViews runs once the views are bound. Until setup
 * supplies the DrawerLayout, the drawer methods do nothing and setTitle falls back to the parent
 * logic. Taps on menu items and shortcuts go to startModule, which passes the entry's Source to
 * the hosting activity when it is a NavigationListener. Header taps and onLinkSelected close the
 * drawer and open a web view fragment on the link.
 */
package fr.zenberel.modules.menu.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.menu.BaseSourceHolder;
import fr.zenberel.modules.common.menu.MenuHolder;
import fr.zenberel.modules.common.menu.MenuModuleHolder;
import fr.zenberel.modules.common.navigation.NavigationListener;
import fr.zenberel.modules.common.ui.WebViewFragment_;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.menu.R;
import fr.zenberel.modules.menu.search.ui.SearchResultFragment_;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The layout is resolved by the resource name lp_menu_sliding, and MenuAdapter reports item taps
 * and link selections back through the implemented callback.
 */
@EFragment(resName = "lp_menu_sliding")
public class SlidingMenuFragment extends AbstractModuleFragment implements MenuAdapter.OnMenuItemClicked {

    @ViewById
    RecyclerView list;
    @ViewById
    ImageView filigrane;
    @ViewById(resName = "header_image")
    ImageView headerImage;
    @ViewById
    EditText searchEditText;
    /**
     * The two shortcut slots count as free while their visibility is GONE; configureButton makes a
     * slot VISIBLE once it holds a button.
     */
    @ViewById
    ViewGroup shortcut1;
    @ViewById
    ViewGroup shortcut2;
    @ViewById
    View divider;

    /**
     * Stays null until setup is called, so every use is guarded by a null check.
     */
    @Nullable
    private DrawerLayout mDrawerLayout;
    /**
     * The drawer child view whose open state isDrawerOpen queries.
     */
    private View mFragmentContainerView;

    @AfterViews
    void initViews() {
        Config config = Config.getInstance();
        setShortcuts(config.getMenuShortcutHolders());
        // The search field is shown only when the client configuration reports the mountain
        // customer type.
        setSearchVisible(ClientConfig.getInstance().isCustomerTypeMountain());
        Config.Theme theme = config.getTheme();
        // With no theme, the background colour, header, background image position and image are
        // all left as the layout defines them.
        if (theme != null) {
            getView().setBackgroundColor(theme.getMenuBackgroundColor());

            Config.Theme.MenuImage header = theme.menuHeader;
            Picasso picasso = Picasso.get();
            // The header is loaded only when it is enabled and has a non-empty URL; otherwise the
            // image is hidden.
            if (header != null && header.enabled && StringUtils.hasLength(header.getFullUrl())) {
                picasso.load(header.getFullUrl()).into(headerImage);
                // The link is read once here; a tap with a null or empty link does nothing.
                final String link = header.link.get();
                headerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (link != null && !link.isEmpty()) {
                            if (mDrawerLayout != null) {
                                mDrawerLayout.closeDrawer(Gravity.START);
                            }
                            openFragment(WebViewFragment_.builder().url(link).build());
                        }

                    }
                });
            } else {
                headerImage.setVisibility(View.GONE);
            }
            // Only the vertical part of the position is applied, for example BOTTOM_RIGHT becomes
            // Gravity.BOTTOM, and a null position keeps the layout's gravity.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filigrane.getLayoutParams();
            if (theme.backgroundPosition != null) {
                switch (theme.backgroundPosition) {
                    case TOP_LEFT:
                    case TOP_RIGHT:
                        params.gravity = Gravity.TOP;
                        break;
                    case BOTTOM_LEFT:
                    case BOTTOM_RIGHT:
                        params.gravity = Gravity.BOTTOM;
                        break;
                    case CENTER:
                        params.gravity = Gravity.CENTER;
                        break;
                }
            }
            filigrane.setLayoutParams(params);
            // The background image loads only when enabled with a non-empty URL; the position
            // above is applied either way.
            if (theme.background != null && theme.background.enabled && StringUtils.hasLength(theme.background.getFullUrl())) {
                picasso.load(theme.background.getFullUrl()).into(filigrane);
            }
        }
        List<MenuHolder> menuHolders = config.getMenuHolders();
        // Sorts the configured list in place, ascending by getOrder: orders 3, 1, 2 come out as 1,
        // 2, 3, and a pair involving null compares as equal.
        Collections.sort(menuHolders, new Comparator<MenuHolder>() {
            @Override
            public int compare(@Nullable MenuHolder menuHolder, @Nullable MenuHolder other) {
                return menuHolder != null && other != null ? menuHolder.getOrder() - other.getOrder() : 0;
            }
        });
        MenuAdapter menuAdapter = new MenuAdapter(this);
        // Only visible entries reach the adapter, keeping the sorted order.
        for (MenuHolder menuHolder : menuHolders) {
            if (menuHolder.isVisible()) {
                menuAdapter.add(menuHolder);
            }
        }

        // The row divider decoration is added only when the theme attribute enables it.
        if (ResourceUtil.getBoolean(getContext(), R.attr.zenberel_menu_separator_enabled)) {
            list.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        }
        list.setAdapter(menuAdapter);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Required so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Returns false before setup, when there is no drawer to query.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    @Override
    protected void setTitle() {
        // Once a drawer is attached the title is left as is; without one the parent's title logic
        // runs.
        if (mDrawerLayout == null) {
            super.setTitle();
        }
    }

    /**
     * drawerLayout must be non-null, since the shadow is applied to it at once on the start edge.
     */
    public void setup(View fragmentContainerView, DrawerLayout drawerLayout) {
        mFragmentContainerView = fragmentContainerView;
        mDrawerLayout = drawerLayout;
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // While the drawer is open, the action bar is switched to standard navigation with its
        // title shown before the parent builds the menu.
        if (mDrawerLayout != null && isDrawerOpen()) {
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }

    /**
     * Closes every drawer of the layout; a no-op before setup.
     */
    public void close() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * Each holder is cast to MenuModuleHolder. The first two fill the slots and any further ones
     * are dropped because both slots are no longer GONE; for example three holders fill slot 1 and
     * 2 and skip the third. The divider shows if at least one slot is visible.
     */
    private void setShortcuts(List<MenuHolder> menuHolders) {
        for (MenuHolder menuHolder : menuHolders) {
            setShortcut((MenuModuleHolder) menuHolder);
        }
        divider.setVisibility(shortcut1.getVisibility() == View.VISIBLE
                || shortcut2.getVisibility() == View.VISIBLE ?  View.VISIBLE : View.GONE);
    }

    /**
     * Relies on the slots starting out GONE; a slot is taken by making it VISIBLE in
     * configureButton.
     */
    private void setShortcut(final MenuModuleHolder menuHolder) {
        if (shortcut1.getVisibility() == View.GONE) {
            configureButton(shortcut1, menuHolder);
        }
        else if (shortcut2.getVisibility() == View.GONE) {
            configureButton(shortcut2, menuHolder);
        }
    }

    /**
     * Asks the source's factory for the view holder matching the entry's view type and binds it. A
     * tap starts the entry's module. The view is then added to the slot, and the slot is made
     * visible, which marks it as used.
     */
    private BaseSourceHolder configureButton(ViewGroup parent, final MenuModuleHolder shortcutHolder) {
        BaseModuleFactory factory = shortcutHolder.getSource().getFactory();
        BaseSourceHolder holder = factory.createMenuViewHolder(parent
                , factory.getMenuViewType(shortcutHolder), shortcutHolder);
        factory.bindMenuViewHolder(holder, shortcutHolder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startModule(shortcutHolder.getSource());
            }
        });
        // Overrides the width given by the factory so the button sizes to its content.
        holder.itemView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        parent.addView(holder.itemView);
        parent.setVisibility(View.VISIBLE);
        return holder;
    }

    private void startModule(Source source) {
        FragmentActivity activity = getActivity();
        // Does nothing when the fragment is detached or the activity is not a NavigationListener;
        // true is always passed as the second argument.
        if (activity != null && activity instanceof NavigationListener) {
            ((NavigationListener) activity).startModule(source, true);
        }
    }

    /**
     * When visible, the text, hint and search icon are all tinted with the menu entry colour.
     * Pressing Done hides the keyboard, closes the drawer and opens the search results for the
     * typed text; other editor actions return false and are left to the system.
     */
    private void setSearchVisible(boolean visible) {
        if (visible) {
            int color = ResourceUtil.getColor(getContext(), R.attr.zenberel_style_menu_entry_color);

            searchEditText.setVisibility(View.VISIBLE);
            searchEditText.setTextColor(color);
            searchEditText.setHintTextColor(color);
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        UiUtils.hideKeyboard(searchEditText);
                        close();
                        openFragment(SearchResultFragment_.builder().
                                query(searchEditText.getText().toString()).build());
                        return true;
                    }
                    return false;
                }
            });
            searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // The keyboard is hidden on any focus change, gaining or losing, since the
                    // focus flag is ignored.
                    UiUtils.hideKeyboard(searchEditText);
                }
            });

            Drawable search = ResourcesCompat.getDrawable(getResources(), R.drawable.lp_common_search, null);
            search= DrawableUtils.getTintedDrawable(search,color);
            searchEditText.setCompoundDrawablesWithIntrinsicBounds(search, null, null,null);
        } else {
            searchEditText.setVisibility(View.GONE);
        }
    }

    public void openDrawer() {
        // A no-op before setup.
        if (mDrawerLayout != null) mDrawerLayout.openDrawer(Gravity.START);
    }

    @Override
    protected String getDefaultTitle() {
        // No default title is supplied for the menu.
        return null;
    }

    @Override
    public void onMenuItemClicked(MenuHolder menuHolder) {
        // A null entry is ignored.
        if(menuHolder!=null) startModule(menuHolder.getSource());
    }

    @Override
    public void onLinkSelected(String link) {
        // Only the start drawer is closed, and the link is passed to the web view unchecked.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
        openFragment(WebViewFragment_.builder().url(link).build());
    }
}

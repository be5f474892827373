/*
 * Fragment that fills the toolbar with top-bar icons from the shared Config and adjusts the app
 * icon and up arrow while it is shown. onCreateOptionsMenu adds one always-visible menu item per
 * icon after the first, using a view from ModuleIconBinder with this fragment as click listener;
 * onItemClick then asks the host to start that icon's module. onResume puts the app icon on the
 * toolbar and may turn off up navigation, and onPause removes the icon and turns it back on.
 * onItemClick and onPause cast the host to MainActivity, so it must be one.
 */
package fr.zenberel.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.ToolbarDelegate;

public class TopNavigationFragment
    extends Fragment
    implements ArrayListRecyclerAdapter.OnClickListener<Config.BarIcon>
{

    /**
     * Builds the icon views for the menu items, one binder per fragment.
     */
    private final ModuleIconBinder topBarIcons = new ModuleIconBinder();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Without this call the host never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        Config config = Config.getInstance();
        Config.Bar topBar = config.getTopBar();
        int nbIcons = topBar.getIconNumber();
        // With getIconNumber returning 4, items are added for indices 1 to 3; a count of 0 or 1
        // adds none.
        for (int i = 1; i < nbIcons; i++)
        {
            // i = 0 is app icon
            Config.BarIcon icon = topBar.getIcon(i);
            if (icon != null)
            {
                // Empty title because the item shows only its action view.
                MenuItem item = menu.add("");
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                Activity activity = getActivity();
                if (activity != null)
                {
                    // The icon view is built with the toolbar as parent; if the activity or
                    // toolbar is missing, the item stays without an action view.
                    ViewGroup parent = (ViewGroup)activity.findViewById(R.id.toolbar);
                    if (parent != null)
                    {
                        View iconView = topBarIcons.getView(parent, icon, this);
                        item.setActionView(iconView);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(int position, Config.BarIcon item)
    {
        FragmentActivity activity = getActivity();
        if (activity != null)
        {
            ((MainActivity)activity).startModule(item.getSource(), true);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        FragmentActivity activity = getActivity();
        if (activity != null)
        {
            Config config = Config.getInstance();
            Config.Bar topBar = config.getTopBar();
            Config.BarIcon icon = topBar.getIcon(0);

            // Up navigation is turned off unless the first icon exists and its source id is -1; in
            // that case the current setting is left unchanged.
            if ((icon == null) || (icon.getSource().getId() != -1L))
            {
                ActionBar actionBar = ((AppCompatActivity)activity).getSupportActionBar();
                if (actionBar != null)
                {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                }
            }

            // Casts to MainActivity, so any other host fails here.
            Toolbar toolbar = ((MainActivity)activity).getToolbar();
            if (toolbar != null)
            {
                ToolbarDelegate.setAppIcon(toolbar, R.string.app_name);
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        MainActivity activity = (MainActivity)getActivity();
        if (activity != null)
        {
            Toolbar toolbar = activity.getToolbar();
            if (toolbar != null)
            {
                // Undoes onResume: other screens get no app icon and the up arrow back.
                ToolbarDelegate.removeAppIcon(toolbar);
            }

            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }
}

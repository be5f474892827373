/*
 * Home screen that embeds the module configured to launch on startup. It stacks a notification
 * fragment and a top navigation fragment over that module in the same container. Title and back
 * handling are delegated to the launch module.
 */
package fr.zenberel.app;

import android.support.v4.app.FragmentTransaction;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.notifications.ui.fragment.NotificationHomeFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.api.builder.FragmentBuilder;

@EFragment(resName = "lp_app_home_fragment")
public class HomeFragment extends AbstractModuleFragment {

    private AbstractModuleFragment launchModule;

    @AfterViews
    protected void afterViews() {
        Source launch = Config.getInstance().getLaunchOnStartup();
        // With no startup source or no builder, the container stays empty and launchModule stays
        // null.
        if (launch != null) {
            FragmentBuilder fragmentBuilder = launch.getFactory().getFragmentBuilder(getContext(), launch);
            if (fragmentBuilder != null) {
                launchModule = (AbstractModuleFragment) fragmentBuilder.build();

                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                // replace clears the container first; the two add calls then place their fragments
                // after the launch module, so they are drawn above it.
                fragmentTransaction.replace(R.id.container, launchModule, null);
                fragmentTransaction.add(R.id.container, NotificationHomeFragment_.builder().build(), null);
                fragmentTransaction.add(R.id.container, new TopNavigationFragment(), null);

                try {
                    fragmentTransaction.commit();
                } catch (Throwable ignored) {
                    // An IllegalStateException is thrown when we try to commit the transaction after
                    // the activity's state has been saved. Use Throwable : we can't do better.
                }
            }
        }
    }

    @Override
    protected String getDefaultTitle() {
        // Null until afterViews has built a launch module.
        return launchModule == null ? null : launchModule.getTitle();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false when there is no launch module, letting the caller handle back itself.
        return launchModule != null && launchModule.onBackPressed();
    }
}

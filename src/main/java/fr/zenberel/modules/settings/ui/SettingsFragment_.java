/*
 * Subclass that wires SettingsFragment to its dependencies and view callbacks. During onCreate it
 * installs its own OnViewChangedNotifier while init_ fetches the three beans for the host activity
 * and registers this fragment, then restores the previous notifier. Every onViewCreated notifies
 * that registration, which calls onViewChanged and therefore afterViews once the beans are set.
 * FragmentBuilder_ creates instances that carry the builder's arguments.
 */
package fr.zenberel.modules.settings.ui;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.analytics.AnalyticsHelper_;
import fr.zenberel.modules.notifications.core.push.PushManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@TargetApi(11)
@SuppressWarnings({"UnusedAssignment", "FieldCanBeLocal"})
public final class SettingsFragment_
    extends SettingsFragment
    implements HasViews, OnViewChangedListener
{

    // Holds this fragment's registration from init_, which onViewCreated fires.
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static SettingsFragment_.FragmentBuilder_ builder() {
        return new SettingsFragment_.FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must surround init_ so that registerOnViewChangedListener adds this
        // fragment to its own notifier and not to the one that was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        settingsManager = SettingsManager_.getInstance_(getActivity());
        analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
        pushManager = PushManager_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that internalFindViewById returns null between onDestroyView and the next
        // onCreateView.
        contentView_ = null;
    }

    @SuppressWarnings({"unchecked"})
    public <T extends View> T internalFindViewById(int id) {
        return  ((T) (contentView_ == null ? null : contentView_.findViewById(id)));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsFragment_.FragmentBuilder_, SettingsFragment>
    {


        @Override
        public SettingsFragment build() {
            // Builds this subclass so that bean injection and afterViews take place, and passes
            // along the arguments collected by the FragmentBuilder base.
            SettingsFragment_ fragment_ = new SettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

/*
 * Lists the notification messages of one category through `PushAdapter` in a recycler view.
 * `afterViews` wires item clicks and shows the held messages. A `load` request fetches messages on
 * a background thread, and `showMessages` then switches to the UI thread to fill the list and stop
 * the spinner. Pausing marks every message as read, and resuming redraws the list. Clicking an
 * item marks it read and opens its detail when it has one.
 */
package fr.zenberel.modules.notifications.ui.fragment;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import fr.zenberel.modules.notifications.ui.fragment.adapter.PushAdapter;

import java.util.ArrayList;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

@EFragment
public class NotificationMessagesFragment extends BaseRecyclerViewFragment
        implements ArrayListRecyclerAdapter.OnClickListener<NotificationMessage> {

    @Bean
    PushAdapter pushAdapter;

    @Bean
    NotificationManager pushManager;

    @FragmentArg
    ArrayList<NotificationCategory> pushCategories;

    @FragmentArg
    NotificationCategory pushCategory;

    @Override
    protected String getDefaultTitle() {
        // Needs an attached activity.
        return getActivity().getString(R.string.notification_list_title);
    }

    @Override
    protected void afterViews() {
        pushAdapter.setOnClickListener(this);
        recyclerView.setAdapter(pushAdapter);
        showMessages();
    }

    /**
     * Fills the list with the messages held, and takes the loading spinners away.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void showMessages() {
        // `pushCategory` must be set as a fragment argument, because its id is read without a null
        // check.
        pushAdapter.setCategoryId(pushCategories, pushCategory.getId());
        stateDelegate.setState(UIStateDelegate.UIState.DATA);
        swipe.setRefreshing(false);
    }

    @Override
    protected void load(int page) {
        // The page number is ignored, so every load refetches all messages.
        forceReloadMessages();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen marks all messages read, not only the ones that were clicked.
        pushManager.markAllMessagesAsRead();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows so read states changed while paused are shown.
        pushAdapter.notifyDataSetChanged();
    }

    @Background
    void forceReloadMessages() {
        // The fetch runs off the UI thread; `showMessages` then posts back to it.
        pushManager.retrieveMessages();
        showMessages();
    }

    @Override
    public void onItemClick(int position, NotificationMessage message) {
        pushManager.markAsRead(message);
        pushAdapter.notifyDataSetChanged();

        // Messages without detail are only marked read. Otherwise the "id" argument becomes the
        // data model id, or null when the message has no arguments.
        if(message.hasDetail()) {
            this.redirectDataModel(
                    DataModel.getDataModel(
                            message.getType(),
                            message.getArgs() == null ? null : message.getArgs().get("id"),
                            null,
                            message.getArgs()
                    )
            );
        }
    }
}

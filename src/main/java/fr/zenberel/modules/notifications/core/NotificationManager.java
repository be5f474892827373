/*
 * Keeps push categories and messages for the whole app. updateDataAsync fetches both from the REST
 * proxy. The UI then reads the fetched data through the load methods. markAsRead and
 * markAllMessagesAsRead store the read ids, and those ids are applied again to every freshly
 * fetched message, so read state survives each refresh.
 */
package fr.zenberel.modules.notifications.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import fr.zenberel.modules.notifications.core.rest.RestClientProxy;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Push categories and messages of the application. Categories, the categories the user switched
 * off and the ids of read messages are kept in Hawk; messages are kept in memory, shared by every
 * instance of the process, and fetched again on each refresh.
 */
@EBean
public class NotificationManager extends AbstractManager {

    /** Flags given to {@link NotificationCallback#onPushDataUpdated(long)}: what was fetched. */
    public static final long FLAG_CATEGORIES = 1;
    /**
     * The flags are separate bits: when both fetches succeed the callback gets 1 | 2 = 3, and when
     * both fail it gets 0.
     */
    public static final long FLAG_MESSAGES = 2;

    /**
     * The keys name the stored Hawk entries; changing one leaves the data stored under the old key
     * unread.
     */
    private static final String KEY_CATEGORIES = "push.categories";
    private static final String KEY_NOT_SELECTED_CATEGORIES = "push.categories.notSelected";
    private static final String KEY_READ_MESSAGES = "push.messages.read";

    public interface NotificationCallback {
        void onPushDataUpdated(long flags);
    }

    @Bean
    RestClientProxy restClientProxy;

    /**
     * Writers always swap in a new list and never change the current one. Together with volatile,
     * this means a reader iterating the field sees one complete list. The messages inside the list
     * are shared objects, however, and their read flags do change.
     */
    private static volatile List<NotificationMessage> messages = new ArrayList<>();

    //-- BACKEND

    /**
     * Fetches categories and messages, then calls back on the background thread.
     */
    @Background
    public void updateDataAsync(@NonNull NotificationCallback callback) {
        // Categories are fetched before messages, and a failure in one does not stop the other.
        long flags = (retrieveCategories() ? FLAG_CATEGORIES : 0) | (retrieveMessages() ? FLAG_MESSAGES : 0);
        callback.onPushDataUpdated(flags);
    }

    public boolean retrieveCategories() {
        try {
            // Copying into a new ArrayList makes what is stored independent of the list type the
            // proxy returns. On failure the previously stored categories stay.
            Hawk.put(KEY_CATEGORIES, new ArrayList<>(restClientProxy.getPushCategories()));
            return true;
        } catch (RestException e) {
            Logger.info("Unable to retrieve push categories", e);
            return false;
        }
    }

    public boolean retrieveMessages() {
        try {
            List<NotificationMessage> retrieved = restClientProxy.getPushMessages();
            // The read ids are loaded once before the loop. Fetched messages arrive without local
            // state, so their read flags are set again from this stored list.
            List<Long> readIds = getReadMessageIds();
            for (NotificationMessage message : retrieved) {
                message.setIsRead(readIds.contains(message.getId()));
            }
            // The list is swapped only on success, so a failed fetch keeps the previous messages.
            messages = new ArrayList<>(retrieved);
            return true;
        } catch (RestException e) {
            Logger.info("Unable to retrieve push messages", e);
            return false;
        }
    }

    /**
     * Fetches one message and keeps it with the others; null when it can't be had.
     */
    @Nullable
    public NotificationMessage retrieveMessage(long id) {
        try {
            NotificationMessage message = restClientProxy.getPushMessage(id);
            if (message == null)
                return null;
            message.setIsRead(getReadMessageIds().contains(message.getId()));
            List<NotificationMessage> updated = new ArrayList<>(messages);
            // remove followed by add at index 0 puts the fetched copy first and drops a stored
            // message equal to it, if there is one.
            updated.remove(message);
            updated.add(0, message);
            messages = updated;
            return message;
        } catch (RestException e) {
            Logger.info("Unable to retrieve push message %d", id);
            return null;
        }
    }

    //-- CATEGORIES

    @NonNull
    public List<NotificationCategory> loadCategories() {
        // When nothing is stored yet, a new empty list is returned instead of null.
        return Hawk.get(KEY_CATEGORIES, new ArrayList<NotificationCategory>());
    }

    /**
     * The "all" category followed by the server's ones; empty when there is no message at all.
     */
    @NonNull
    public ArrayList<NotificationCategory> loadAllCategories() {
        ArrayList<NotificationCategory> categories = new ArrayList<>();
        // Even with categories stored, the list stays empty until some messages are in memory.
        if (!messages.isEmpty()) {
            categories.add(NotificationCategory.DEFAULT_CATEGORY);
            categories.addAll(loadCategories());
        }
        return categories;
    }

    @Nullable
    public NotificationCategory getCategory(long id) {
        // Linear scan over the stored categories. It returns null when no stored category has this
        // id, and DEFAULT_CATEGORY is never found here because it is not in the stored list.
        for (NotificationCategory category : loadCategories()) {
            if (category.getId() == id)
                return category;
        }
        return null;
    }

    @NonNull
    public List<Long> getNotSelectedCategoryIds() {
        return Hawk.get(KEY_NOT_SELECTED_CATEGORIES, new ArrayList<Long>());
    }

    public void setNotSelectedCategoryIds(@NonNull List<Long> ids) {
        // Stores a copy, so later changes to the caller's list are not saved.
        Hawk.put(KEY_NOT_SELECTED_CATEGORIES, new ArrayList<>(ids));
    }

    /**
     * Ids of the server's categories the user did not switch off. Called off the main thread: the
     * categories are fetched first, so the first registration already carries them.
     */
    @NonNull
    public List<Long> getSelectedCategoriesIds() {
        // This is a network call, and its result is ignored: when it fails, the categories stored
        // earlier are used.
        retrieveCategories();
        List<Long> notSelected = getNotSelectedCategoryIds();
        List<Long> ids = new ArrayList<>();
        for (NotificationCategory category : loadCategories()) {
            // For example, with stored categories 1, 2 and 3 and switched-off ids [2], the result
            // is [1, 3].
            if (!notSelected.contains(category.getId()))
                ids.add(category.getId());
        }
        return ids;
    }

    //-- MESSAGES

    @NonNull
    public List<NotificationMessage> loadMessages() {
        // A copy is returned, so callers can reorder or trim it without touching the shared list.
        return new ArrayList<>(messages);
    }

    @NonNull
    public List<NotificationMessage> loadMessages(long categoryId) {
        List<NotificationMessage> result = new ArrayList<>();
        // The field is iterated directly; this works because writers replace the list rather than
        // change it.
        for (NotificationMessage message : messages) {
            if (message.getCategory() == categoryId)
                result.add(message);
        }
        return result;
    }

    /**
     * The unread flash message sent last, or null.
     */
    @Nullable
    public NotificationMessage getMostRecentFlashMessage() {
        NotificationMessage mostRecent = null;
        for (NotificationMessage message : messages) {
            // Only unread flash messages are candidates. Among them, a later sent date replaces
            // the current pick.
            if (message.isFlash() && !message.isRead() && (mostRecent == null || isSentAfter(message, mostRecent)))
                mostRecent = message;
        }
        return mostRecent;
    }

    private static boolean isSentAfter(NotificationMessage message, NotificationMessage other) {
        // A message with a date counts as later than one without. When both have no date, the
        // first one found stays the pick.
        return message.getSentDate() != null && (other.getSentDate() == null || message.getSentDate().isAfter(other.getSentDate()));
    }

    public void markAsRead(@Nullable NotificationMessage message) {
        if (message == null)
            return;
        // The message given may be a separate copy, so every equal stored message is flagged as
        // well as the given one.
        List<Long> readIds = getReadMessageIds();
        for (NotificationMessage stored : messages) {
            if (stored.equals(message))
                stored.setIsRead(true);
        }
        message.setIsRead(true);
        // The id is saved only when it is new, which keeps the stored list free of duplicates.
        if (!readIds.contains(message.getId())) {
            readIds.add(message.getId());
            Hawk.put(KEY_READ_MESSAGES, readIds);
        }
    }

    public void markAllMessagesAsRead() {
        List<Long> readIds = getReadMessageIds();
        for (NotificationMessage message : messages) {
            message.setIsRead(true);
            if (!readIds.contains(message.getId()))
                readIds.add(message.getId());
        }
        // Writes every time, even when all ids were already stored.
        Hawk.put(KEY_READ_MESSAGES, readIds);
    }

    @NonNull
    private List<Long> getReadMessageIds() {
        return Hawk.get(KEY_READ_MESSAGES, new ArrayList<Long>());
    }
}

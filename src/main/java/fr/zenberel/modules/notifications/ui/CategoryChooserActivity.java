/*
 * Lets the user tick which notification categories they want. load marks every category as ticked
 * except those whose ids are in the manager's not-selected list. save turns the unticked items
 * back into that id list and then resends the push registration. Loading runs on its own thread
 * and hands the finished list to publishData, while save reads getItems on the calling thread.
 */
package fr.zenberel.modules.notifications.ui;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.category.checkable.CategoryCheckable;
import fr.zenberel.modules.common.category.checkable.CategoryCheckableActivity;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.push.PushManager_;

import java.util.ArrayList;
import java.util.List;

public class CategoryChooserActivity extends CategoryCheckableActivity {

    @Override
    protected void load() {
        final NotificationManager notificationManager = NotificationManager_.getInstance_(this);
        new Thread() {
            @Override
            public void run() {
                List<CategoryCheckable> resgisteredCats = new ArrayList<>();

                // These are the ids of the categories the user turned off; a null entry never
                // matches in the check below.
                List<Long> filtered = notificationManager.getNotSelectedCategoryIds();

                for (NotificationCategory category : notificationManager.loadCategories()) {
                    // Each item starts ticked, and its string id is the category id, which save
                    // parses back to a long. Example: categories 1, 2 and 3 with a not-selected
                    // list of [2] give 1 and 3 ticked and 2 unticked.
                    CategoryCheckable cat = new CategoryCheckable(String.valueOf(category.getId()), category.getName(), category
                        .getPictureUrl(), true);
                    for (Long filteredId : filtered) {
                        if (filteredId != null && filteredId.equals(category.getId())) {
                            cat.setSelected(false);
                            break;
                        }
                    }
                    resgisteredCats.add(cat);
                }
                publishData(resgisteredCats);
            }
        }.start();
    }

    @Nullable
    @Override
    protected String getShortDescription() {
        return getString(R.string.lp_notification_category_short_description);
    }

    @Nullable
    @Override
    protected String getLongDescription() {
        return getString(R.string.lp_notification_category_long_description);
    }

    @Override
    protected void save() {
        List<Long> filteredCategories = new ArrayList<>();

        for (CategoryCheckable categoryCheckable : getItems()) {
            if (!categoryCheckable.isSelected()) {
                try {
                    filteredCategories.add(Long.parseLong(categoryCheckable.getId()));
                } catch (Exception e) {
                    // ids that cannot be parsed are skipped
                }
            }
        }

        // Every unticked item ends up in this list, so with nothing unticked an empty list is
        // stored. The list is stored before the registration is resent.
        NotificationManager_.getInstance_(this).setNotSelectedCategoryIds(filteredCategories);

        // update registration to server
        PushManager_ pushManager = PushManager_.getInstance_(this);
        // The registration is resent with the registration id the push manager currently holds.
        pushManager.forceSendRegistration(pushManager.getRegistrationId());
    }
}

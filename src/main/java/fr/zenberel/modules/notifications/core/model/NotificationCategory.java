/*
 * A notification category, read from JSON through the title and picture keys. Equality, hashing
 * and ordering all use only its numeric id. A shared sentinel with id -1 stands for the default
 * category, and its null name makes the context-aware getter fall back to a string resource.
 */
package fr.zenberel.modules.notifications.core.model;

import android.content.Context;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zenberel.modules.notifications.R;

import java.io.Serializable;

public class NotificationCategory implements Serializable, Comparable
{
    /**
     * Built through the private constructor, so it equals any category that carries id -1.
     */
    public static final NotificationCategory DEFAULT_CATEGORY = new NotificationCategory(-1);

    private long id;
    @JsonProperty("title") private String name;
    @JsonProperty("picture") private String pictureUrl;

    //-- GETTERS

    public long getId() {
        return id;
    }

    /**
     * Uses notification_all when no title was received, which is how DEFAULT_CATEGORY gets a
     * display label.
     */
    public String getName(Context context) {
        return this.name != null ? this.name : context.getString(R.string.notification_all);
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getPictureUrl() {
        return pictureUrl;
    }

    //-- UTILS

    @Override
    public boolean equals(Object o) {
        if ( this == o )
            return true;

        // Needs an exact class match, so a subclass instance never equals a plain category, even
        // with the same id.
        return !(o == null || getClass() != o.getClass()) && ( id == ((NotificationCategory) o).id );
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of id into the low ones, the same result as Long.hashCode, which
        // keeps it consistent with equals.
        return (int) ( id ^ ( id >>> 32 ) );
    }

    //-- COMPARABLE

    @Override
    public int compareTo(Object another) {
        // The raw Comparable takes Object, so anything other than a category is rejected here.
        if( !(another instanceof NotificationCategory) )
            throw new ClassCastException();

        NotificationCategory other = (NotificationCategory)another;
        // An explicit three-way comparison avoids the overflow of casting a long difference to
        // int. For example, ids 0 and 2^32 would give (int)(-2^32) = 0.
        return this.getId() < other.getId() ? -1 : ( this.getId() == other.getId() ? 0 : 1 );
    }

    //-- INIT

    public NotificationCategory() {
    }

    private NotificationCategory(long id) {
        this.id = id;
    }
}

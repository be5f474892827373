/*
 * A serializable notification from the backend, which the push listener passes as an Intent extra.
 * Identity depends only on id. The read flag starts false and is changed only locally. The type
 * can be narrowed by combining it with a sub-type through DynamicType.
 */
package fr.zenberel.modules.notifications.core.model;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zenberel.modules.common.DynamicType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class NotificationMessage implements Serializable
{
    private long id;
    /**
     * The JSON key creationDate fills sentDate.
     */
    @JsonProperty("creationDate") private DateTime sentDate;
    private long category;
    private String message;
    private HashMap<String, String> args;
    private DynamicType type;
    private boolean flash;
    private boolean isRead = false;

    //-- GETTERS

    public long getId() {
        return id;
    }

    @Nullable
    public DateTime getSentDate() {
        return sentDate;
    }

    public long getCategory() {
        return category;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public Map<String, String> getArgs() {
        return args;
    }

    @Nullable
    public DynamicType getType() {
        return type;
    }

    //-- SETTERS

    public void setType( DynamicType type ) {
        this.type = type;
    }

    /**
     * Combines the current type with the given sub-type.
     */
    public void setSubType( DynamicType type ) {
        // The current type is passed first and may still be null if setType was never called.
        this.type = DynamicType.getType( this.type, type );
    }

    public boolean hasDetail() {
        // Both a type and arguments are required. A message with args but no type reports no
        // detail.
        return type != null && args != null;
    }

    public boolean isFlash() {
        return flash;
    }

    //-- IS READ

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    //-- UTILS

    @Override
    public boolean equals(Object o) {
        if ( o == this )
            return true;

        if ( o instanceof NotificationMessage ) {
            NotificationMessage other = (NotificationMessage) o;
            // Because this uses instanceof rather than an exact class check, a subclass with the
            // same id compares equal.
            return id == other.id;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return (int) ( id ^ ( id >>> 32 ) );
    }
}

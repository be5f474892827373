/*
 * Id and display name only, shared by posts and comments through their from field.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

/**
 * The author of a Graph API post or comment.
 */
public class FacebookPersonDTO {

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

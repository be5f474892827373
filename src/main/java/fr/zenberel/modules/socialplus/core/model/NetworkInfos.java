/*
 * Gathers a network account's id, name, key, type and audience count as mutable fields; only name
 * and likes have getters.
 */
package fr.zenberel.modules.socialplus.core.model;

import java.io.Serializable;

/**
 * A network's account: its page likes or followers, -1 while unknown.
 */
public class NetworkInfos implements Serializable {

    private String id;
    private String name;
    /**
     * Starts at -1 so that an account whose count never arrives reads as unknown rather than zero.
     */
    private long likes = -1;
    private String key;
    private Network.Type type;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLikes() {
        return likes;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(Network.Type type) {
        this.type = type;
    }
}

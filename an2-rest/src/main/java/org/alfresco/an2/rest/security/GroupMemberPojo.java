/*
 * Both fields are plain strings with no checks. The two-argument constructor sets them together,
 * and the empty one leaves both null until they are set.
 */
package org.alfresco.an2.rest.security;

/**
 * One member of a group: the user's id (where known) and username.
 */
public class GroupMemberPojo {
    private String id;
    private String username;

    public GroupMemberPojo() {
    }

    public GroupMemberPojo(String id, String username) {
        this.id = id;
        this.username = username;
    }

    @Override
    public String toString() {
        return "GroupMemberPojo [id=" + id + ", username=" + username + "]";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

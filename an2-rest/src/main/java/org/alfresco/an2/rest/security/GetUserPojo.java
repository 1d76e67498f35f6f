/*
 * Copies a user's details into a plain object with setters. Its role list is never null, but
 * unlike the create bodies, the setter keeps the list it is given instead of copying it.
 */
package org.alfresco.an2.rest.security;

import java.util.ArrayList;
import java.util.List;

import org.alfresco.an2.api.security.UserService.UserDetails;

/**
 * Response body: a user's id, version, tenant, username and roles.
 */
public class GetUserPojo {
    private String id;
    private String version;
    private String tenant;
    private String username;
    private List<String> roles = new ArrayList<>();

    public GetUserPojo() {
    }

    public GetUserPojo(UserDetails user) {
        this.id = user.getId();
        this.version = user.getVersion();
        this.tenant = user.getTenant();
        this.username = user.getUsername();
        // The roles are copied into a new list here, so this object does not share the user's own
        // collection. Their order follows the iteration order of the user's collection.
        setRoles(new ArrayList<>(user.getRoles()));
    }

    @Override
    public String toString() {
        return "GetUserPojo [id=" + id + ", version=" + version + ", tenant=" + tenant + ", username=" + username
                + ", roles=" + roles + "]";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        // Null becomes an empty list, and any other list is kept as given, not copied.
        this.roles = roles == null ? new ArrayList<>() : roles;
    }
}

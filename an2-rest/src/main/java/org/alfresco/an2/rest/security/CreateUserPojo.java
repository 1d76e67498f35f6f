/*
 * Holds the username, password and roles of a user to create. The roles are copied when set and
 * are never null.
 */
package org.alfresco.an2.rest.security;

import java.util.HashSet;
import java.util.Set;

/**
 * Request body for a new user: username, password and roles.
 */
public class CreateUserPojo {
    private String username;
    private String password;
    /**
     * Starts empty, so an object built by the empty constructor has an empty set rather than null.
     */
    private Set<String> roles = new HashSet<>();

    public CreateUserPojo() {
    }

    public CreateUserPojo(String username, String password, Set<String> roles) {
        this.username = username;
        this.password = password;
        setRoles(roles);
    }

    /** The password is left out. */
    @Override
    public String toString() {
        return "CreateUserPojo [username=" + username + ", roles=" + roles + "]";
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Set<String> getRoles() {
        return roles;
    }

    public void setRoles(Set<String> roles) {
        // Copying means a later change to the caller's set does not alter this request, and null
        // becomes an empty set.
        this.roles = roles == null ? new HashSet<>() : new HashSet<>(roles);
    }
}

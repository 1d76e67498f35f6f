/*
 * Holds a group name and its roles. The roles set is never null, and the setter stores a copy
 * rather than the caller's set.
 */
package org.alfresco.an2.rest.security;

import java.util.HashSet;
import java.util.Set;

/**
 * Request body for a new group and its roles.
 */
public class CreateGroupPojo {
    private String group;
    private Set<String> roles = new HashSet<>();

    public CreateGroupPojo() {
    }

    public CreateGroupPojo(String group, Set<String> roles) {
        this.group = group;
        setRoles(roles);
    }

    @Override
    public String toString() {
        return "CreateGroupPojo [group=" + group + ", roles=" + roles + "]";
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public Set<String> getRoles() {
        return roles;
    }

    public void setRoles(Set<String> roles) {
        // Null becomes an empty set, and any other set is copied, so a later change to the
        // caller's set does not reach this request.
        this.roles = roles == null ? new HashSet<>() : new HashSet<>(roles);
    }
}

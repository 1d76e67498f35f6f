/*
 * Declares user operations for a calling context: create a user from a username, password hash and
 * roles, resolve a username to its id, read authentication details by id, and change the username
 * against an expected version. UserAuthenticationDetails carries what getUserAuthenticationDetails
 * returns, keeping the hash but masking it when printed.
 */
package org.alfresco.an2.spi.security;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.alfresco.an2.server.security.ServiceCallContext;
import org.apache.commons.lang3.Validate;

public interface UserServiceSPI
{
    public static final String QUEUE = "jms:queue:org.alfresco.an2.UserServiceSPI";


    UserAuthenticationDetails getUserAuthenticationDetails(ServiceCallContext context, String userId);

    /**
     * The expected version is passed with the new values, and a boolean result is returned.
     */
    boolean updateUser(ServiceCallContext context, String userId, String version, boolean setUsername,
            String newUsername);

    void createUser(ServiceCallContext context, String username, String passwordHash, Set<String> roles);

    String getUserId(ServiceCallContext context, String username);

    public static class UserAuthenticationDetails
    {
        private final String tenant;

        private final String id;

        private final String version;

        private final String username;

        private final String passwordHash;

        private final Collection<String> roles;

        /**
         * Each string must be non-null and non-blank, and roles must be non-null with no null
         * elements. Otherwise Validate throws before anything is assigned.
         */
        public UserAuthenticationDetails(String tenant, String id, String version, String username, String passwordHash,
                Collection<String> roles)
        {
            Validate.notBlank(tenant);
            Validate.notBlank(id);
            Validate.notBlank(version);
            Validate.notBlank(username);
            Validate.notBlank(passwordHash);
            Validate.noNullElements(roles);
            this.id = id;
            this.version = version;
            this.tenant = tenant;
            this.username = username;
            this.passwordHash = passwordHash;
            // Roles are copied into a new list and wrapped read-only, so later changes to the
            // caller's collection don't reach this object, and callers of getRoles can't modify
            // it.
            this.roles = Collections.unmodifiableList(new ArrayList<String>(roles));
        }

        public String toString()
        {
            // The password hash is printed as five asterisks, so the hash never appears in this
            // string.
            return "UserAuthenticationDetails [tenant=" + tenant + ", id=" + id + ", version=" + version
                    + ", username=" + username + ", passwordHash=*****" + ", roles=" + roles + "]";
        }

        public String getTenant()
        {
            return tenant;
        }

        public String getId()
        {
            return id;
        }

        public String getVersion()
        {
            return version;
        }

        public String getUsername()
        {
            return username;
        }

        public String getPasswordHash()
        {
            return passwordHash;
        }

        public Collection<String> getRoles()
        {
            return roles;
        }
    }

}

package org.alfresco.an2.api.security;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.apache.commons.lang3.Validate;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * User service
 */
public interface UserService
{
    /**
     * Events about users, such as the username change event below, are published on this topic.
     */
    public static final String TOPIC = "jms:topic:org.alfresco.an2.UserService";
    public static final String EVENT_USERNAME_CHANGED = "UsernameChanged";
    
    /**
     * Return the <code>PasswordEncoder</code>
     * 
     * @return Returns the <code>PasswordEncoder</code>
     */
    PasswordEncoder getPasswordEncoder();

    /**
     * Create a new user.
     * @param username user name to give to the new user
     * @param password password to give to the new user
     * @param roles roles to give to the new user
     */
    void createUser(String username, String password, Set<String> roles);

    /**
     * Get a user
     * @param userName user name
     * @return user
     */
    UserDetails getUser(String userName);

    /**
     * Update a User
     * @param username user name
     * @param version version
     * @param newUsername new user name
     */
    void updateUser(String username, String version, String newUsername);

    /** For passing models to and from the client */
    public static class UserDetails
    {
        private final String id;
        private final String version;
        private final String tenant;
        private final String username;
        private final Collection<String> roles;
    
        public UserDetails(String id, String version, String tenant, String username, Collection<String> roles)
        {
            Validate.notBlank(id);
            Validate.notBlank(version);
            Validate.notBlank(tenant);
            Validate.notBlank(username);
            // A null roles collection fails here, as does any null element. An empty collection is
            // accepted.
            Validate.noNullElements(roles);
            
            this.id = id;
            this.version = version;
            this.tenant = tenant;
            this.username = username;
            // The roles are copied into a new list, so later changes to the caller's collection do
            // not show, and callers cannot change the returned view.
            this.roles = Collections.unmodifiableList(new ArrayList<>(roles));
        }
    
        @Override
        public String toString()
        {
            return "UserDetails [id=" + id + ", version=" + version + ", tenant=" + tenant + ", username=" + username +
                    ", roles=" + roles + "]";
        }
    
        /** Gets the id. */
        public String getId() { return id; }
    
        /** Gets the version. */
        public String getVersion() { return version; }
    
        /** Gets the tenant. */
        public String getTenant() { return tenant; }
    
        /** Gets the username. */
        public String getUsername() { return username; }
    
        /** Gets the roles. */
        public Collection<String> getRoles() { return roles; }
    }

}

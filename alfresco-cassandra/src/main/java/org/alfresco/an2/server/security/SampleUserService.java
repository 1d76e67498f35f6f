/*
 * Keeps user authentication details in memory, keyed by username, inside a synchronized HashMap.
 * createUser wraps the username, default tenant, password hash and roles in one details object and
 * refuses a name that is already present, and getUserAuthenticationDetails looks that object up
 * again.
 */
package org.alfresco.an2.server.security;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.alfresco.an2.api.security.UserExistsException;
import org.alfresco.an2.spi.security.AbstractUserServiceSPI;
import org.alfresco.an2.spi.security.UserServiceSPI;

public class SampleUserService extends AbstractUserServiceSPI
    {
    /**
     * Held only as long as this object, and every call on it goes through the wrapper's lock.
     */
    private final Map<String, UserServiceSPI.UserAuthenticationDetails> users = 
        Collections.synchronizedMap(new HashMap<>(17));

    @Override
    public UserServiceSPI.UserAuthenticationDetails getUserAuthenticationDetails(String username)
        {
        // Returns null for a name that was never created.
        return this.users.get(username);
        }

    @Override
    public void createUser(String username, String defaultTenant, String passwordHash, Collection<String> roles)
        {
        UserServiceSPI.UserAuthenticationDetails auth = new UserServiceSPI.UserAuthenticationDetails(
                username,
                defaultTenant,
                passwordHash,
                roles);
        // The check and the put are one synchronized call, so of two threads creating the same
        // name only the first succeeds.
        if (this.users.putIfAbsent(username,auth) != null)
            throw new UserExistsException(username);
        }
    }

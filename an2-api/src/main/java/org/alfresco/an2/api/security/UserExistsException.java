package org.alfresco.an2.api.security;

import org.alfresco.an2.api.An2ApiException;

/**
 * User already exists
 */
public class UserExistsException extends An2ApiException
{
    /** Serial Version UID. */
    private static final long serialVersionUID = -6889859843182098690L;

    /**
     * Instantiates a new user exists exception.
     *
     * @param tenant
     *            the tenant
     * @param username
     *            the username
     */
    public UserExistsException(String tenant, String username)
    {
        // The log text and the client text are the same and name the user and the tenant.
        super("User '" + username + "' already exists in tenant '" + tenant + "'.",
              null,
              "User '" + username + "' already exists in tenant '" + tenant + "'.",
              null);
    }

    /**
     * Instantiated by the exception handler framework.
     */
    public UserExistsException(Class<?> clazz, String msg)
    {
        // When rebuilt, the exception has no client id, so the client sees the general system
        // error.
        super(msg, null);
    }
}

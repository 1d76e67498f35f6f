package org.alfresco.an2.api.security;

import org.alfresco.an2.api.An2ApiException;

/**
 * No such user
 */
public class NoSuchUserException extends An2ApiException
{
    /** Serial Version UID. */
    private static final long serialVersionUID = 8144184601140034564L;

    /**
     * Instantiates a new no such user exception.
     *
     * @param tenant
     *            the tenant
     * @param username
     *            the username
     */
    public NoSuchUserException(String tenant, String username)
    {
        // The log text and the client text are the same and name the user and the tenant.
        super("User '" + username + "' does not exist in tenant '" + tenant + "'.",
              null,
              "User '" + username + "' does not exist in tenant '" + tenant + "'.",
              null);
    }

    /**
     * Instantiated by the exception handler framework.
     */
    public NoSuchUserException(Class<?> clazz, String msg)
    {
        // When rebuilt, the exception has no client id, so the client sees the general system
        // error.
        super(msg, null);
    }
}

package org.alfresco.an2.api.security;

import org.alfresco.an2.api.An2ApiException;

/**
 * Invalid username format.
 */
public class UsernameFormatException extends An2ApiException
{
    /** Serial Version UID. */
    private static final long serialVersionUID = -2514913403602634306L;

    /***
     * Constructor
     * @param username the username
     * @param userRegex the username rules regex
     */
    public UsernameFormatException(String username, String userRegex)
    {
        // The username and the regex appear in both the log text and the client text.
        super("Username '" + username + "' does not match regular expression '" + userRegex + "'.",
                null,
                "Username '" + username + "' does not match regular expression '" + userRegex + "'.",
                null);
    }

    /**
     * Instantiated by the exception handler framework.
     */
    public UsernameFormatException(Class<?> clazz, String msg)
    {
        // When rebuilt, the exception has no client id, so the client sees the general system
        // error.
        super(msg, null);
    }
}

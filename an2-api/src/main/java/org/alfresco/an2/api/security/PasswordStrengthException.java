package org.alfresco.an2.api.security;

import org.alfresco.an2.api.An2ApiException;

/**
 * Invalid password strength due to repetition, complexity, password reuse, etc.
 */
public class PasswordStrengthException extends An2ApiException
{
    /** Serial Version UID. */
    private static final long serialVersionUID = -2514913403602634306L;

    /***
     * Constructor
     * @param msgId the message Id
     */
    public PasswordStrengthException(String msgId)
    {
        // The given id is used as the message id for both the log and the client, with no
        // parameters.
        super(msgId, null, msgId, null);
    }

    /**
     * Instantiated by the exception handler framework.
     */
    public PasswordStrengthException(Class<?> clazz, String msg)
    {
        // When rebuilt, the exception has no client id, so the client sees the general system
        // error.
        super(msg, null);
    }
}

package org.alfresco.an2.api;

import java.lang.reflect.Constructor;

import org.alfresco.error.AlfrescoRuntimeException;

/**
 * Base class for API exceptions that carry separate error codes for logging and
 * for the client.
 */
public abstract class An2ApiException extends AlfrescoRuntimeException
{
	/** Serial Version UID. */
    private static final long serialVersionUID = 8378678041839995067L;

    /**
     * The message id for general system error.
     */
    private static final String MSG_SYSTEM_ERROR = "org.alfresco.an2.messages.system.err.system_error";
    
    /** The message to be send to the client. */
    private final String clientMessage;

    /**
     * Construct using the same error code as general system.
     *
     * @param messageId the message id
     * @param messageParams the message params
     */
    public An2ApiException(final String messageId, final String[] messageParams)
    {
        // Passing null as the client message id means the client sees only the general system
        // error, carrying this exception's numerical id.
        this(messageId, messageParams, null, null);
    }

    /**
     * Instantiates a new an2 runtime exception.
     *
     * @param messageId the message id
     * @param messageParams the message params
     * @param clientMsgId the client msg id
     * @param clientMessageParams the client message params
     */
    public An2ApiException(final String messageId, final String[] messageParams, String clientMsgId, String[] clientMessageParams)
    {
        super(messageId, messageParams);

        final String msgId;
        String[] msgParams;
        if (clientMsgId == null)
        {
            // Without a client message id, the client gets the system error text, whose only
            // parameter is the numerical id of this exception, so logs and client reply can be
            // matched.
            msgId = MSG_SYSTEM_ERROR;
            msgParams = new String[]{super.getNumericalId()};
        }
        else
        {
            msgId = clientMsgId;
            msgParams = clientMessageParams;
        }
        // A null parameter array is replaced by an empty one before formatting; explicit client
        // parameters can also be null.
        if (msgParams == null)
        {
            msgParams = new String[0];
        }

        // The client message is formatted once here, by building a throwaway exception around the
        // chosen id and parameters.
        this.clientMessage = new AlfrescoRuntimeException(msgId, msgParams).getMessage();
    }

    /**
     * Gets the client message.
     *
     * @return Returns the message suitable for the client.
     */
    public final String getClientMessage()
    {
        return this.clientMessage;
    }

    /**
     * Instantiate a subclass of <code>{@link An2ApiException}</code> using the
     * given exception class and message.
     * 
     * @param classname
     *            the classname of the exception
     * @param msg
     *            the error message
     * @return Returns an instance of the exception
     */
    public static final An2ApiException createException(String classname, String msg)
    {
        try
        {
            Class<?> clazz = Class.forName(classname);
            // Only the (Class, String) constructor is looked up, so every subclass that is to be
            // recreated this way must declare one.
            Constructor<?> constructor = clazz.getConstructor(new Class<?>[] {Class.class, String.class});
            Object exObj = constructor.newInstance(clazz, msg);
            // A class that loads and constructs but is not an An2ApiException is still rejected,
            // and that failure passes through the generic catch below, so the caller sees the
            // wrapped "Unable to instantiate" error.
            if (!(exObj instanceof An2ApiException))
            {
                throw new RuntimeException("Exception not of type An2ApiException: " + classname);
            }
            return (An2ApiException) exObj;
        }
        catch (ClassNotFoundException e)
        {
            // The cause is dropped here, so the message names the class only.
            throw new RuntimeException("Class not found to recreate exception: " + classname);
        }
        catch (NoSuchMethodException e)
        {
            throw new RuntimeException("Exception class must have a (Class, String) constructor: " + classname);
        }
        catch (Exception e)
        {
            // Any other reflective failure, including a constructor that throws, is wrapped with
            // both the class name and the message.
            throw new RuntimeException("Unable to instantiate '" + classname + "' with message '" + msg + "'.", e);
        }
    }
}

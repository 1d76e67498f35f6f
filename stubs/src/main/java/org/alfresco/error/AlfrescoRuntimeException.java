/*
 * Stand-in, written for this project from its callers, for the maker's class of the same name,
 * which no package registry serves.
 */
package org.alfresco.error;

import java.text.MessageFormat;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A runtime exception whose message is built from a message id and optional parameters, and which
 * carries a numerical id that its message shows, so logs and client replies can be matched.
 */
public class AlfrescoRuntimeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;
    private static final AtomicLong ID_SEQUENCE = new AtomicLong(System.currentTimeMillis() % 100_000_000L);

    private final String numericalId = String.format("%08d", ID_SEQUENCE.incrementAndGet() % 100_000_000L);

    public AlfrescoRuntimeException(String msgId)
    {
        this(msgId, null, null);
    }

    public AlfrescoRuntimeException(String msgId, Object[] msgParams)
    {
        this(msgId, msgParams, null);
    }

    public AlfrescoRuntimeException(String msgId, Throwable cause)
    {
        this(msgId, null, cause);
    }

    public AlfrescoRuntimeException(String msgId, Object[] msgParams, Throwable cause)
    {
        super(msgId == null || msgParams == null || msgParams.length == 0
                ? msgId : MessageFormat.format(msgId, msgParams), cause);
    }

    /** Gets the numerical id of this exception. */
    public String getNumericalId()
    {
        return numericalId;
    }

    @Override
    public String getMessage()
    {
        return numericalId + " " + super.getMessage();
    }
}

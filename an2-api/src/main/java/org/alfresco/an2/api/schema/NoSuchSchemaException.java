package org.alfresco.an2.api.schema;

import org.alfresco.an2.api.An2ApiException;

/**
 * Invalid schema
 */
public class NoSuchSchemaException extends An2ApiException
{
    /** Serial Version UID. */
    private static final long serialVersionUID = -5999935316647429637L;

    /**
     * Instantiates a new no such schema exception.
     *
     * @param schema
     *            the schema
     */
    public NoSuchSchemaException(String schema)
    {
        // The message is built as literal text and passed as the message id, so the log and the
        // client get the same wording.
        super("Schema '" + schema + "' does not exist.",
            null,
            "Schema '" + schema + "' does not exist.",
            null);
    }

    /**
     * Instantiated by the exception handler framework.
     */
    public NoSuchSchemaException(Class<?> clazz, String msg)
    {
        // The rebuilt exception carries no client message id, so its client message is the general
        // system error.
        super(msg, null);
    }
}

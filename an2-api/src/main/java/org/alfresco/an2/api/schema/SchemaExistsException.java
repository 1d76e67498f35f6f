package org.alfresco.an2.api.schema;

import org.alfresco.an2.api.An2ApiException;

/**
 * Schema exists
 */
public class SchemaExistsException extends An2ApiException
{
    /** Serial Version UID. */
    private static final long serialVersionUID = -4463670292348264340L;

    /**
     * Instantiates a new schema exists exception.
     *
     * @param schema
     *            the schema
     */
    public SchemaExistsException(String schema)
    {
        // The log message and the client message are the same literal text.
        super("Schema '" + schema + "' already exists.",
            null,
            "Schema '" + schema + "' already exists.",
            null);
    }

    /**
     * Instantiated by the exception handler framework.
     */
    public SchemaExistsException(Class<?> clazz, String msg)
    {
        // Without a client id, the client message falls back to the general system error.
        super(msg, null);
    }
}

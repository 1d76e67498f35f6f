package org.alfresco.an2.api.security;

import org.alfresco.an2.api.An2ApiException;

/**
 * No such group
 */
public class NoSuchGroupException extends An2ApiException
{
    /** Serial Version UID. */
    private static final long serialVersionUID = -6547701642413117451L;

    /**
     * Instantiates a new no such group exception.
     *
     * @param tenant
     *            the tenant
     * @param group
     *            the group
     */
    public NoSuchGroupException(String tenant, String group)
    {
        // The log text and the client text are the same and name the group and the tenant.
        super("Group '" + group + "' does not exist in tenant '" + tenant + "'.",
                null,
                "Group '" + group + "' does not exist in tenant '" + tenant + "'.",
                null);
    }

    /**
     * Instantiated by the exception handler framework.
     */
    public NoSuchGroupException(Class<?> clazz, String msg)
    {
        // When rebuilt, the exception has no client id, so the client sees the general system
        // error.
        super(msg, null);
    }
}

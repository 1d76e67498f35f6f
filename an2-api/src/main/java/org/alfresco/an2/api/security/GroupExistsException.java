package org.alfresco.an2.api.security;

import org.alfresco.an2.api.An2ApiException;

/**
 * Group Exists
 */
public class GroupExistsException extends An2ApiException
{
    /** Serial Version UID. */
    private static final long serialVersionUID = -6889859843182098690L;

    /**
     * Instantiates a new exist exception.
     *
     * @param tenant
     *            the tenant
     * @param group
     *            the group
     */
    public GroupExistsException(String tenant, String group)
    {
        // The same text is used for logging and for the client, and it names both the group and
        // the tenant.
        super("Group '" + group + "' already exists in tenant '" + tenant + "'.",
              null,
              "Group '" + group + "' already exists in tenant '" + tenant + "'.",
              null);
    }

    /**
     * Instantiated by the exception handler framework.
     */
    public GroupExistsException(Class<?> clazz, String msg)
    {
        // When rebuilt, the exception has no client id, so the client sees the general system
        // error.
        super(msg, null);
    }
}

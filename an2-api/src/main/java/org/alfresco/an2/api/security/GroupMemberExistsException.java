package org.alfresco.an2.api.security;

import org.alfresco.an2.api.An2ApiException;

/**
 * Group member exists
 */
public class GroupMemberExistsException extends An2ApiException
{
    /** Serial Version UID. */
    private static final long serialVersionUID = -5054357523434700175L;

    /**
     * Instantiates a new member exists exception.
     *
     * @param tenant
     *            the tenant
     * @param group
     *            the group
     * @param username
     *            the username
     */
    public GroupMemberExistsException(String tenant, String group, String username)
    {
        // Both messages name the user, the group and the tenant with the same literal text.
        super("User '" + username + "' is already a member of group '" + group + "' in tenant '" + tenant + "'.",
              null,
              "User '" + username + "' is already a member of group '" + group + "' in tenant '" + tenant + "'.",
              null);
    }

    /**
     * Instantiated by the exception handler framework.
     */
    public GroupMemberExistsException(Class<?> clazz, String msg)
    {
        // When rebuilt, the exception has no client id, so the client message becomes the general
        // system error.
        super(msg, null);
    }
}

package org.alfresco.an2.util.security;

/**
 * Builds and splits the principal that names both a tenant and a user: {@code user@tenant}.
 * Tenant names cannot contain '@' or '/', while usernames may contain '@', so the last '@'
 * separates the two.
 */
public class SecurityUtil
{
    public static String buildTenantAndUser(String tenant, String user)
    {
        if (tenant.contains("@") || tenant.contains("/"))
        {
            throw new IllegalArgumentException("Not a valid tenant name: " + tenant);
        }
        return user + "@" + tenant;
    }

    /**
     * @return the tenant and the user, in that order
     */
    public static String[] getTenantAndUser(String tenantAndUser)
    {
        int split = tenantAndUser.lastIndexOf('@');
        if (split < 1 || split == tenantAndUser.length() - 1)
        {
            throw new IllegalArgumentException("Not a tenant and user: " + tenantAndUser);
        }
        return new String[] {tenantAndUser.substring(split + 1), tenantAndUser.substring(0, split)};
    }
}

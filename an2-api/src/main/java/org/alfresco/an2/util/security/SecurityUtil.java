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
     * @return the tenant and the user, in that order. A name without a tenant part stands whole as
     *         the tenant, never empty, and a name that lacks either part gives an empty user, so
     *         that no login matches it.
     */
    public static String[] getTenantAndUser(String tenantAndUser)
    {
        int split = tenantAndUser.lastIndexOf('@');
        if (split < 0 || split == tenantAndUser.length() - 1)
        {
            return new String[] {tenantAndUser, ""};
        }
        return new String[] {tenantAndUser.substring(split + 1), tenantAndUser.substring(0, split)};
    }
}

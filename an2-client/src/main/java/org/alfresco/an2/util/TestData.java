package org.alfresco.an2.util;

import java.util.UUID;

/**
 * Unique names, and passwords that pass the server's rules, for the tests that run against a
 * server.
 */
public class TestData
{
    /** @return a schema name: a lower case letter and 32 lower case letters or digits */
    public static String getTestSchema()
    {
        return "s" + UUID.randomUUID().toString().replace("-", "");
    }

    public static String getTestTenant()
    {
        return getTestTenant("tenant", null);
    }

    public static String getTestTenant(String prefix, String suffix)
    {
        return getUniqueName(prefix, suffix);
    }

    public static String getTestUsername()
    {
        return getTestUsername("user", null);
    }

    public static String getTestUsername(String prefix, String suffix)
    {
        return getUniqueName(prefix, suffix);
    }

    public static String getTestGroup()
    {
        return getUniqueName("group", null);
    }

    /** @return a password with upper and lower case letters and digits */
    public static String getTestPassword()
    {
        return getUniqueName("Pwd1", null);
    }

    private static String getUniqueName(String prefix, String suffix)
    {
        return prefix + "-" + UUID.randomUUID() + (suffix == null ? "" : suffix);
    }
}

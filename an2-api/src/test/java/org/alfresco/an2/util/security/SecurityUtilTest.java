package org.alfresco.an2.util.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class SecurityUtilTest
{
    @Test
    public void principalSplitsAtTheTenant()
    {
        String principal = SecurityUtil.buildTenantAndUser("acme", "jo@example.com");
        assertArrayEquals(new String[] {"acme", "jo@example.com"}, SecurityUtil.getTenantAndUser(principal));
        assertThrows(IllegalArgumentException.class, () -> SecurityUtil.buildTenantAndUser("a@b", "jo"));
        // A name that lacks the tenant or the user names no user, so its login fails like a bad one
        assertArrayEquals(new String[] {"jo", ""}, SecurityUtil.getTenantAndUser("jo"));
        assertArrayEquals(new String[] {"jo@", ""}, SecurityUtil.getTenantAndUser("jo@"));
        assertArrayEquals(new String[] {"acme", ""}, SecurityUtil.getTenantAndUser("@acme"));
    }
}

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
        assertThrows(IllegalArgumentException.class, () -> SecurityUtil.getTenantAndUser("jo"));
    }
}

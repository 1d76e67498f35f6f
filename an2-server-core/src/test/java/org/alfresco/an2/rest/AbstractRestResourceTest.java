/*
 * Checks that switching to the tenant the caller already belongs to leaves the call context
 * unchanged. The holder is cleared after each test so that no context carries over into the next.
 */
package org.alfresco.an2.rest;

import static org.junit.Assert.assertSame;

import java.util.Collections;

import org.alfresco.an2.server.security.ServiceCallContext;
import org.alfresco.an2.server.security.ServiceCallContextHolder;
import org.alfresco.an2.spi.security.UserServiceSPI;
import org.junit.After;
import org.junit.Test;

public class AbstractRestResourceTest
{
    @After
    public void tearDown()
    {
        ServiceCallContextHolder.clear();
    }

    @Test
    public void switchToTheCallersOwnTenantKeepsTheCallersContext()
    {
        ServiceCallContext ctx = new ServiceCallContext("s1", "t1", new UserServiceSPI.UserAuthenticationDetails(
                "t1", "id", "v1", "alice", "hash", Collections.singleton("ROLE_USER")));
        ServiceCallContextHolder.push(ctx);
        // An empty anonymous subclass is enough to reach switchTenant, and "t1" matches the tenant
        // of the pushed context.
        new AbstractRestResource() {}.switchTenant("t1");
        assertSame(ctx, ServiceCallContextHolder.getOrNull());
    }
}

/*
 * Checks that group creation refuses the system admin role and the system tenant before reaching
 * the SPI, and passes a normal request through. The SPI proxy records each call as its method name
 * and second argument.
 */
package org.alfresco.an2.server.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.alfresco.an2.spi.security.GroupServiceSPI;
import org.junit.After;
import org.junit.Test;

public class GroupServiceImplTest
{
    private final List<String> created = new ArrayList<>();
    private final GroupServiceImpl service = new GroupServiceImpl(null, (GroupServiceSPI) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {GroupServiceSPI.class},
            (proxy, method, args) ->
            {
                // args[1] holds the group name here, which gives entries such as "createGroup
                // group1".
                created.add(method.getName() + " " + args[1]);
                return null;
            }));

    @After
    public void tearDown()
    {
        ServiceCallContextHolder.clear();
    }

    private void createGroup(String tenant, String role)
    {
        // Clearing first means each call runs with exactly one context, for the tenant given here
        // and with no user details.
        ServiceCallContextHolder.clear();
        ServiceCallContextHolder.push(new ServiceCallContext("s1", tenant, null));
        service.createGroup("group1", Collections.singleton(role));
    }

    @Test
    public void createGroupRefusesSysAdminRoleAndSystemTenant()
    {
        assertThrows(IllegalArgumentException.class, () -> createGroup("t1", "ROLE_SYS_ADMIN"));
        assertThrows(IllegalArgumentException.class, () -> createGroup("-system-", "ROLE_USER"));
        // Neither refused request reached the SPI.
        assertEquals(Collections.emptyList(), created);

        createGroup("t1", "ROLE_USER");
        assertEquals(Collections.singletonList("createGroup group1"), created);
    }
}

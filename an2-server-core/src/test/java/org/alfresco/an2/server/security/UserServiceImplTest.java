/*
 * Tests the rules UserServiceImpl.createUser applies, using the tenant of the ServiceCallContext
 * on top of the holder stack. A UserServiceSPI proxy records every call it gets. Rejected calls
 * must leave that record empty, and the allowed call must reach the SPI exactly once.
 */
package org.alfresco.an2.server.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.alfresco.an2.spi.security.UserServiceSPI;
import org.junit.After;
import org.junit.Test;

public class UserServiceImplTest
{
    private final List<String> created = new ArrayList<>();
    /**
     * Each SPI call is logged as its method name plus its second argument, which the expected
     * entries show to be the username. The handler returns null for every method.
     */
    private final UserServiceImpl service = new UserServiceImpl(null, (UserServiceSPI) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {UserServiceSPI.class},
            (proxy, method, args) ->
            {
                created.add(method.getName() + " " + args[1]);
                return null;
            }));

    @After
    public void tearDown()
    {
        ServiceCallContextHolder.clear();
    }

    private void createUser(String tenant, String username, Set<String> roles)
    {
        // Clearing first leaves exactly one context, so the tenant passed in is the one the
        // service sees.
        ServiceCallContextHolder.clear();
        ServiceCallContextHolder.push(new ServiceCallContext("s1", tenant, null));
        service.createUser(username, "pass", roles);
    }

    @Test
    public void createUserRules()
    {
        // A four-character minimum admits "pass", and the low bcrypt strength keeps hashing cheap.
        service.setPasswordStrengthRegex(".{4,}");
        service.setBcryptStrength(4);
        Set<String> sysAdmin = Collections.singleton("ROLE_SYS_ADMIN");
        assertThrows(IllegalArgumentException.class, () -> createUser("-system-", "system", Collections.emptySet()));
        assertThrows(IllegalArgumentException.class, () -> createUser("t1", "bob", sysAdmin));
        assertEquals(Collections.emptyList(), created);

        createUser("-system-", "root", sysAdmin);
        assertEquals(Collections.singletonList("createUser root"), created);
    }
}

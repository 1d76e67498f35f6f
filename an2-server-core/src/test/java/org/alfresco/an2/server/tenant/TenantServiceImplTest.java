/*
 * Tests the checks TenantServiceImpl.createTenant makes before it calls TenantServiceSPI. Only a
 * caller in the -system- tenant may create tenants. The names -default- and -system- and the
 * schema an2 are refused. A schema in the Empty state raises NoSuchSchemaException. The tenant SPI
 * proxy records calls, and the schema SPI proxy answers every call with the current schemaState
 * field.
 */
package org.alfresco.an2.server.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.alfresco.an2.api.schema.NoSuchSchemaException;
import org.alfresco.an2.server.security.ServiceCallContext;
import org.alfresco.an2.server.security.ServiceCallContextHolder;
import org.alfresco.an2.spi.schema.SchemaServiceSPI;
import org.alfresco.an2.spi.schema.SchemaServiceSPI.SchemaState;
import org.alfresco.an2.spi.tenant.TenantServiceSPI;
import org.junit.After;
import org.junit.Test;

public class TenantServiceImplTest
{
    private final List<String> created = new ArrayList<>();
    /**
     * Read on every schema SPI call, so reassigning it in a test changes what the service sees
     * next.
     */
    private SchemaState schemaState = SchemaState.Ready;
    private final TenantServiceImpl service = new TenantServiceImpl(
            (TenantServiceSPI) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {TenantServiceSPI.class},
                    (proxy, method, args) ->
                    {
                        // Records the second and third arguments; the expected "s1 t1" shows they
                        // are the schema and then the tenant.
                        created.add(args[1] + " " + args[2]);
                        return null;
                    }),
            (SchemaServiceSPI) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SchemaServiceSPI.class},
                    (proxy, method, args) -> schemaState));

    @After
    public void tearDown()
    {
        ServiceCallContextHolder.clear();
    }

    private void createTenant(String callerTenant, String tenant, String schema)
    {
        ServiceCallContextHolder.clear();
        ServiceCallContextHolder.push(new ServiceCallContext("an2", callerTenant, null));
        service.createTenant(tenant, schema);
    }

    @Test
    public void createTenantRules()
    {
        assertThrows(IllegalArgumentException.class, () -> createTenant("-system-", "-default-", "s1"));
        assertThrows(IllegalArgumentException.class, () -> createTenant("-system-", "-system-", "s1"));
        assertThrows(IllegalArgumentException.class, () -> createTenant("-system-", "t1", "an2"));
        assertThrows(IllegalArgumentException.class, () -> createTenant("t2", "t1", "s1"));
        schemaState = SchemaState.Empty;
        assertThrows(NoSuchSchemaException.class, () -> createTenant("-system-", "t1", "s1"));
        // None of the five rejected calls reached the tenant SPI.
        assertEquals(Collections.emptyList(), created);

        // Ready must be restored, or the valid call below would also fail the schema check.
        schemaState = SchemaState.Ready;
        createTenant("-system-", "t1", "s1");
        assertEquals(Collections.singletonList("s1 t1"), created);
    }
}

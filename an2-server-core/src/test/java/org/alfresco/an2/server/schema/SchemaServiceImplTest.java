/*
 * Drives SchemaServiceImpl and SchemaBootstrap against proxies that record each call's method name
 * in one shared list. A fake SPI moves the schema state from NotAvailable to Empty on createSchema
 * and to Ready on loadData. The tests check which calls happen, and in which order, from each
 * starting state.
 */
package org.alfresco.an2.server.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.alfresco.an2.spi.schema.SchemaServiceSPI;
import org.alfresco.an2.spi.schema.SchemaServiceSPI.SchemaState;
import org.alfresco.error.AlfrescoRuntimeException;
import org.apache.camel.ProducerTemplate;
import org.junit.Test;

public class SchemaServiceImplTest
{
    private final List<String> calls = new ArrayList<>();
    private SchemaState state;

    /**
     * Stands in for the message template: it records each method name and returns null.
     */
    private final ProducerTemplate template = (ProducerTemplate) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {ProducerTemplate.class},
            (proxy, method, args) ->
            {
                calls.add(method.getName());
                return null;
            });

    /**
     * Sets the starting state and builds the service on the fake SPI. The state field is shared,
     * so each call to this replaces it.
     */
    private SchemaServiceImpl service(SchemaState initial)
    {
        state = initial;
        return new SchemaServiceImpl(template, (SchemaServiceSPI) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {SchemaServiceSPI.class},
                (proxy, method, args) ->
                {
                    // getSchemaState returns before its name is recorded, so state reads never
                    // appear in calls; only the other methods are listed.
                    switch (method.getName())
                    {
                        case "getSchemaState":
                            return state;
                        case "createSchema":
                            state = SchemaState.Empty;
                            break;
                        case "loadData":
                            state = SchemaState.Ready;
                            break;
                    }
                    calls.add(method.getName());
                    return null;
                }));
    }

    @Test
    public void createSchemaImplDrivesStateToReady()
    {
        // From NotAvailable, createSchema moves the state to Empty and loadData then moves it to
        // Ready, so those two calls appear in that order.
        service(SchemaState.NotAvailable).createSchemaImpl("s1");
        assertEquals(Arrays.asList("createSchema", "loadData"), calls);
    }

    @Test
    public void bootstrapCompletesTheSchemaAndSendsOneCreatedEvent()
    {
        new SchemaBootstrap(service(SchemaState.NotAvailable)).onBootstrap(null);
        // sendBodyAndHeaders comes from the template proxy, once, after the data is loaded.
        assertEquals(Arrays.asList("createSchema", "loadData", "sendBodyAndHeaders"), calls);

        // A restart that finds the schema left Empty loads its data
        calls.clear();
        new SchemaBootstrap(service(SchemaState.Empty)).onBootstrap(null);
        assertEquals(Arrays.asList("loadData", "sendBodyAndHeaders"), calls);
    }

    @Test
    public void createSchemaImplFailsOnFailedState()
    {
        SchemaServiceImpl service = service(SchemaState.Failed);
        // In the Failed state the service throws before any SPI write or template call, so the
        // list stays empty.
        assertThrows(AlfrescoRuntimeException.class, () -> service.createSchemaImpl("s1"));
        assertEquals(0, calls.size());
    }
}

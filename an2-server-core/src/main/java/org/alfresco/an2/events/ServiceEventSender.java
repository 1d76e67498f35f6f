package org.alfresco.an2.events;

import java.util.HashMap;
import java.util.Map;

import org.alfresco.an2.server.security.ServiceCallContext;
import org.apache.camel.CamelExecutionException;
import org.apache.camel.ProducerTemplate;
import org.apache.commons.lang3.Validate;

/**
 * Components will use this class to send an {@link ServiceEvent event} to a JMS queue, using Camel.
 * 
 * @see ServiceEvent
 * 
 */
public class ServiceEventSender
{
    private final ProducerTemplate template;
    private final String endpoint;
    
    public ServiceEventSender(final ProducerTemplate template, final String endpoint)
    {
        this.template = template;
        this.endpoint = endpoint;
    }

    /**
     * Sends the {@link ServiceEvent} as a camel/JMS message
     * @param ctx       the context-specific information
     * @param event     the event to send
     */
    public void send(final ServiceCallContext ctx, final ServiceEvent event)
    {
        Validate.notNull(ctx, "A context must be provided.");
        Validate.notNull(event, "An event must be provided.");
        
        final String schema = ctx.getSchema();
        final String tenant = ctx.getTenant();

        event.setTenant(tenant);
        event.setSchema(schema);

        final ServiceEvent.ServiceEventKey eventKey = event.getKey();
        final String name = eventKey.getEvent();
        final String version = eventKey.getVersion();

        final Map<String, Object> headers = new HashMap<>(7);
        headers.put(EventConstants.HEADER_TENANT, tenant);
        headers.put(EventConstants.HEADER_SCHEMA, schema);
        headers.put(EventConstants.HEADER_EVENT, name);
        headers.put(EventConstants.HEADER_VERSION, version);
        

        try
        {
            template.sendBodyAndHeaders(endpoint, event, headers);
        }
        catch (CamelExecutionException e)
        {
            throw new RuntimeException("Failed to send message: " +
                    "\n   context:    " + ctx +
                    "\n   event:      " + event,
                    e);
        }
    }
}

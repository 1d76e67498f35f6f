/*
 * Validates a schema name, drives the schema through the SPI's states until it is Ready, then
 * announces it with a SchemaCreatedEventV1. createSchema checks the name against
 * ApiConstants.REGEX_SCHEMA and refuses schemas that are already Ready or Failed. createSchemaImpl
 * polls the SPI and acts on each state for up to 30 seconds. The event then goes to the direct
 * endpoint, whose consumer is the route in SchemaServiceRouteBuilder; that route turns the event
 * into JSON and copies it to a topic and a queue.
 */
package org.alfresco.an2.server.schema;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.alfresco.an2.api.ApiConstants;
import org.alfresco.an2.api.schema.SchemaExistsException;
import org.alfresco.an2.api.schema.SchemaService;
import org.alfresco.an2.events.ServiceEventSender;
import org.alfresco.an2.events.schema.SchemaCreatedEvent;
import org.alfresco.an2.security.SecurityConstants;
import org.alfresco.an2.server.security.ServiceCallContext;
import org.alfresco.an2.spi.schema.SchemaServiceSPI;
import org.alfresco.error.AlfrescoRuntimeException;
import org.alfresco.util.PropertyCheck;
import org.apache.camel.ExchangePattern;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.jackson.JacksonDataFormat;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.access.prepost.PreAuthorize;

public class SchemaServiceImpl implements SchemaService, InitializingBean, SecurityConstants
{
	private static Log logger = LogFactory.getLog(SchemaServiceImpl.class);

    private final ServiceEventSender sender;
	private final SchemaServiceSPI schemaServiceSPI;
	private final Pattern schemaNamePattern;

	/**
	 * Used both by the sender built in the constructor and by the route's from(), so the two are
	 * linked only through this name.
	 */
	static final String ENDPOINT_DIRECT = "direct:SchemaService";

	public SchemaServiceImpl(ProducerTemplate producerTemplate, SchemaServiceSPI schemaServiceSPI)
	{
	    this.sender = new ServiceEventSender(producerTemplate, ENDPOINT_DIRECT);
		this.schemaServiceSPI = schemaServiceSPI;

		// Lower case letter followed by 2 to 32 lower case letters or digits
		this.schemaNamePattern = Pattern.compile(ApiConstants.REGEX_SCHEMA);
	}

	@Override
	public void afterPropertiesSet() throws Exception
	{
		PropertyCheck.mandatory(this, "sender", this.sender);
		PropertyCheck.mandatory(this, "schemaServiceSPI", this.schemaServiceSPI);
	}

	@Override
	@PreAuthorize(HAS_ROLE_SYS_ADMIN)
	public void createSchema(String schema)
	{
		/*
		 * Early pattern checks here.
		 */
		Matcher matcher = this.schemaNamePattern.matcher(schema);
		// The whole name must match (matches, not find), and a bad name fails before the SPI is
		// touched.
		if (!matcher.matches())
		{
			throw new IllegalArgumentException("The schema name '" + schema + "' does not match regular expression: " + schemaNamePattern);
		}

		/*
		 * Multi-step process.
		 */
		SchemaServiceSPI.SchemaState schemaState = this.schemaServiceSPI.getSchemaState(schema);
		// Ready and Failed count as existing; a schema left Empty or Updating is completed below.
		if (schemaState == SchemaServiceSPI.SchemaState.Ready || schemaState == SchemaServiceSPI.SchemaState.Failed)
		{
			// A schema in Failed counts as existing too, so this method never retries it;
			// SchemaBootstrap catches this exception and carries on.
			throw new SchemaExistsException(schema);
		}

		// Blocks until the schema is Ready or throws, so the event below is sent only after a
		// Ready result.
		createSchemaImpl(schema);

		/*
		 * Send event through service API (not SPI)
		 */
		SchemaCreatedEvent.SchemaCreatedEventV1 event = new SchemaCreatedEvent.SchemaCreatedEventV1();
		// The event is sent under the system context whoever the caller is.
		sender.send(ServiceCallContext.getSystemContext(), event);
	}


	/**
	 * synchronized makes concurrent callers on this instance take turns, and it is required for
	 * this.wait below, which throws IllegalMonitorStateException without the monitor.
	 */
	synchronized void createSchemaImpl(String schema)
	{
		// The 30,000 ms deadline is measured from before and checked only at the top of each pass,
		// so a slow SPI call can run past it.
		long maxTime = 30 * 1000L;

		long before = System.currentTimeMillis();
		// NotAvailable is only a starting value that lets the first pass get past the Ready check;
		// the real state is read inside the loop.
		SchemaServiceSPI.SchemaState state = SchemaServiceSPI.SchemaState.NotAvailable;
		while (true)
		{
			if (state == SchemaServiceSPI.SchemaState.Ready || System.currentTimeMillis() - before >= maxTime)
			{
				break;
			}

			// For a new schema: NotAvailable leads to createSchema, the next read gives Empty and
			// leads to loadData, the next gives Ready, and the loop exits at the top check.
			state = this.schemaServiceSPI.getSchemaState(schema);
			switch (state)
			{
				// Failed seen during the loop aborts at once, with no retry.
				case Failed:
					logger.error("Unable to create " + schema + " due to pre-existing failure state.");
					throw new AlfrescoRuntimeException("Failed schema state: " + schema);
				case NotAvailable:
					/*
					 * Branch to initialisation.
					 */
					try
					{
						if (logger.isDebugEnabled())
						{
							logger.debug("Creating schema: " + schema);
						}
						// If the state changed first, the SPI may throw IllegalStateException; the
						// loop then reads the state again with no pause.
						this.schemaServiceSPI.createSchema(schema);
					}
					catch (IllegalStateException ise)
					{
						/*
						 * The state has probably changed from 'notAvailable' so loop rounds.
						 */
					}
					break;
				case Updating:
					try
					{
						// Waits up to 1 s and releases the monitor meanwhile; an interrupt just
						// ends the wait early.
						this.wait(1000L);
					}
					catch (InterruptedException ie)
					{
					}
					break;
				case Empty:
					try
					{
						if (logger.isDebugEnabled())
						{
							logger.debug("Loading schema data: " + schema);
						}
						this.schemaServiceSPI.loadData(schema);
					}
					catch (IllegalStateException ise)
					{
						/*
						 * The state has probably changed from 'empty' so loop rounds.
						 */
					}
					break;
				// Nothing to do here; the top of the loop sees Ready and breaks.
				case Ready:
					break;
				default:
					throw new IllegalStateException("Unknown schema state: " + state);
			}
		}

		// Reached on timeout with state holding the last value read, for example a schema still
		// Updating after 30 s.
		if (state != SchemaServiceSPI.SchemaState.Ready)
		{
			throw new AlfrescoRuntimeException("Schema " + schema + " was not initialized correctly.");
		}
		else
		{
			logger.info("Schema ready for use: " + schema);
		}
	}


	public static class SchemaServiceRouteBuilder extends RouteBuilder
	{
		@Override
		public void configure() throws Exception
		{
			JacksonDataFormat jackson = new JacksonDataFormat();
			jackson.setPrettyPrint(true);

			// InOnly means the sender waits for no reply; the event is marshalled to
			// pretty-printed JSON once, then sent concurrently to both the schema topic and the
			// SPI queue.
			from(SchemaServiceImpl.ENDPOINT_DIRECT)
		        .routeId(this.getClass().getSimpleName())
		        .setExchangePattern(ExchangePattern.InOnly)
			    .marshal(jackson)
			    .multicast()
			    .parallelProcessing()    // parallel sending to destination
			    .to(SchemaService.TOPIC,
			        SchemaServiceSPI.QUEUE)
			    .end();
		}
	}
}

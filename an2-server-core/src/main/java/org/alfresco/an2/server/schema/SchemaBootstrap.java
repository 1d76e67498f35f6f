package org.alfresco.an2.server.schema;

import org.alfresco.an2.api.ApiConstants;
import org.alfresco.an2.api.schema.SchemaExistsException;
import org.alfresco.an2.api.schema.SchemaService;
import org.alfresco.an2.server.security.ServiceCallContext;
import org.alfresco.an2.server.security.ServiceCallContextHolder;
import org.alfresco.an2.util.security.AuthenticationUtil;
import org.alfresco.util.PropertyCheck;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationEvent;
import org.springframework.extensions.surf.util.AbstractLifecycleBean;

/**
 * Creates the fixed "an2" schema at startup, which sends the initial schema event. Shutdown does
 * nothing.
 */
public class SchemaBootstrap extends AbstractLifecycleBean implements InitializingBean
{
	private final SchemaService schemaService;

	public SchemaBootstrap(SchemaService schemaService)
	{
		this.schemaService = schemaService;
	}

	@Override
	public void afterPropertiesSet() throws Exception
	{
		PropertyCheck.mandatory(this, "schemaService", schemaService);
	}

	@Override
	protected void onBootstrap(ApplicationEvent event)
	{
		// createSchema requires ROLE_SYS_ADMIN, so the work runs as system admin with the system
		// context pushed.
		AuthenticationUtil.RunAsWork<Void> createSchemaWork = new AuthenticationUtil.RunAsWork<Void>()
        {
            @Override
            public Void doWork()
            {
                try
                {
                    // createSchema sends the initial schema event; a schema that already exists
                    // throws SchemaExistsException, so a restart sends no event.
                    schemaService.createSchema(ApiConstants.SCHEMA_AN2);
                }
                catch (SchemaExistsException ee)
                {
                    // The schema is already there; nothing to do
                }
                return null;
            }
        };
        // The push is matched by the pop in the finally block, so the system context never stays
        // on this thread's stack, even when creation fails.
        ServiceCallContextHolder.push(ServiceCallContext.getSystemContext());
        try
        {
            AuthenticationUtil.runAsSystemAdmin(createSchemaWork);
        }
        finally
        {
            ServiceCallContextHolder.pop();
        }
	}

	@Override
	protected void onShutdown(ApplicationEvent event)
	{
	}
}

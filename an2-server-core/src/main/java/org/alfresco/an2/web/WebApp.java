/*
 * Configures the Jersey application in its constructor. It registers the MOXy JSON provider, the
 * REST resource classes and a group-member POJO class, enables monitoring statistics MBeans, and
 * adds the Jersey Spring request-context filter.
 */
package org.alfresco.an2.web;

import java.util.HashMap;
import java.util.Map;

import org.alfresco.an2.rest.schema.SchemaServiceRestV1;
import org.alfresco.an2.rest.security.GroupMemberPojo;
import org.alfresco.an2.rest.security.GroupServiceRestV1;
import org.alfresco.an2.rest.security.UserServiceRestV1;
import org.alfresco.an2.rest.status.StatusServiceRestV1;
import org.alfresco.an2.rest.tenant.TenantServiceRestV1;
import org.alfresco.an2.rest.versions.VersionsRest;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.persistence.jaxb.rs.MOXyJsonProvider;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.ServerProperties;
import org.glassfish.jersey.server.spring.scope.RequestContextFilter;

public class WebApp extends ResourceConfig
{
    private static final Log logger = LogFactory.getLog(WebApp.class);

    public WebApp()
    {
        register(MOXyJsonProvider.class);
        register(VersionsRest.class);
        register(StatusServiceRestV1.class);
        register(SchemaServiceRestV1.class);
        register(TenantServiceRestV1.class);
        register(UserServiceRestV1.class);
        register(GroupServiceRestV1.class);
        register(GroupMemberPojo.class);

        Map<String, Object> properties = new HashMap<>(7);
        // This property makes Jersey publish its runtime statistics as JMX MBeans.
        properties.put(ServerProperties.MONITORING_STATISTICS_MBEANS_ENABLED, true);
        addProperties(properties);

        // RequestContextFilter binds each request to Spring's request context, so request-scoped
        // Spring beans resolve inside the resources.
        register(RequestContextFilter.class);

        logger.info("Registering REST resources for org.alfresco.an2.rest.*");
    }
}

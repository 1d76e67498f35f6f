/*
 * Declares creating a tenant bound to a schema and looking up a tenant's schema.
 */
package org.alfresco.an2.spi.tenant;

import org.alfresco.an2.server.security.ServiceCallContext;

public interface TenantServiceSPI
{

    void createTenant(ServiceCallContext context, String schema, String tenant);

    String getTenantSchema(ServiceCallContext context, String tenant);

}

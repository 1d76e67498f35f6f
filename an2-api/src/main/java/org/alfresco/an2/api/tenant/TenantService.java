/*
 * Registers a tenant with a schema name and looks up a tenant's schema.
 */
package org.alfresco.an2.api.tenant;

public interface TenantService {

    void createTenant(String tenantName, String schemaName);

    String getTenantSchema(String tenantName);
}

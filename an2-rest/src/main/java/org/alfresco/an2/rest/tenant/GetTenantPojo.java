package org.alfresco.an2.rest.tenant;

/**
 * Response body: a tenant and the schema that holds its data.
 */
public class GetTenantPojo extends CreateTenantPojo {

    public GetTenantPojo() {
    }

    public GetTenantPojo(String tenant, String schema) {
        super(tenant, schema);
    }
}

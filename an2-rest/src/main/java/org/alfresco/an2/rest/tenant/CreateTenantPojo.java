/*
 * Holds a tenant name and a schema name with no checks. GetTenantPojo extends it to send the same
 * two fields back in a response.
 */
package org.alfresco.an2.rest.tenant;

/**
 * Request body for a new tenant and the schema that holds its data.
 */
public class CreateTenantPojo {
    private String tenant;
    private String schema;

    public CreateTenantPojo() {
    }

    public CreateTenantPojo(String tenant, String schema) {
        this.tenant = tenant;
        this.schema = schema;
    }

    @Override
    public String toString() {
        return "CreateTenantPojo [tenant=" + tenant + ", schema=" + schema + "]";
    }

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }
}

/*
 * Client-side TenantService that works through the tenants REST endpoint: creating a tenant POSTs
 * its name and schema as a JSON body, and reading a schema GETs that tenant by name and returns
 * the schema field of the JSON reply.
 */
package org.alfresco.an2.client.tenant;

import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.alfresco.an2.api.tenant.TenantExistsException;
import org.alfresco.an2.api.tenant.TenantService;
import org.alfresco.an2.client.AbstractServiceClient;
import org.alfresco.an2.rest.tenant.CreateTenantPojo;
import org.alfresco.an2.rest.tenant.GetTenantPojo;

public class TenantServiceClient extends AbstractServiceClient implements TenantService
{
    public static final String API_TENANT = "/public/an2/v1/tenants";

    public TenantServiceClient(String apiUrl, String tenant, String username, String password)
    {
        super(apiUrl, tenant, username, password, null);
    }
    
    @Override
    public void createTenant(String tenant, String schema)
    {
        WebTarget webTarget = getWebTarget(API_TENANT);
        CreateTenantPojo tenantPojo = new CreateTenantPojo(tenant, schema);

        Response response = webTarget
                .request()
                .post(Entity.entity(tenantPojo, MediaType.APPLICATION_JSON_TYPE));
        
        // A 409 Conflict is turned into TenantExistsException; the response is closed first, since
        // the throw skips the later close.
        if(response.getStatus() == Status.CONFLICT.getStatusCode())
        {
            response.close();
            throw new TenantExistsException(tenant);
        }

        // Creation counts as successful only on 204 No Content, so any other status, such as 200
        // or 500, goes to generateRuntimeException.
        if (response.getStatus() != Status.NO_CONTENT.getStatusCode())
                generateRuntimeException(response);
        response.close();
    }

    @Override
    public String getTenantSchema(String tenant)
    {
        // The tenant name is appended as a path segment, so tenant t1 is requested at
        // /public/an2/v1/tenants/t1.
        WebTarget webTarget = getWebTarget(API_TENANT).path(tenant);

        Response response = webTarget
                .request(MediaType.APPLICATION_JSON_TYPE)
                .get();
        
        if (response.getStatus() != Status.OK.getStatusCode())
            generateRuntimeException(response);

        GetTenantPojo tenantPojo = response.readEntity(GetTenantPojo.class);
        
        return tenantPojo.getSchema();
    }
}

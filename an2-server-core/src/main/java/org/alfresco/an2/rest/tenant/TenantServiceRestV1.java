/*
 * Exposes tenant-scoped REST endpoints to create a tenant with a schema and to look up the schema
 * of a named tenant, delegating to the injected TenantService. Each call is made under the tenant
 * from the URL context segment, which can differ from the tenant being created or read.
 * An2ApiException goes to throwAndLogException with a null status, any other exception with 500,
 * and ServiceCallContextHolder is cleared in finally.
 */
package org.alfresco.an2.rest.tenant;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response.Status;

import org.alfresco.an2.api.An2ApiException;
import org.alfresco.an2.api.tenant.TenantService;
import org.alfresco.an2.rest.AbstractRestResource;
import org.alfresco.an2.server.security.ServiceCallContextHolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Path("/{tenantCtx}/public/an2/v1/tenants")
@Component("TenantServiceRestV1")
public class TenantServiceRestV1 extends AbstractRestResource
{
    @Autowired
    private TenantService tenantService;
    
    @POST
    @Consumes({MediaType.APPLICATION_JSON})
    public void createTenant(@PathParam(value="tenantCtx") final String tenantCtx,
                             final CreateTenantPojo tenantDetails) 
    {
        try
        {
            super.switchTenant(tenantCtx);
            // Tenant name and schema both come from the request body; tenantCtx only picks the
            // context the call runs in.
            tenantService.createTenant(tenantDetails.getTenant(), tenantDetails.getSchema());
        }
        catch (final An2ApiException e)
        {
            throwAndLogException(null, e);
        }
        catch (final Exception e)
        {
            throwAndLogException(Status.INTERNAL_SERVER_ERROR, e);
        }
        finally
        {
            ServiceCallContextHolder.clear();
        }
    }

    @GET
    @Path(value = "/{tenant}")
    @Produces({MediaType.APPLICATION_JSON})
    public GetTenantPojo getTenant(@PathParam(value="tenantCtx") final String tenantCtx,
                                   @PathParam(value="tenant") final String tenant)
    {
        try
        {
            super.switchTenant(tenantCtx);
            // The tenant looked up is the {tenant} path segment, not tenantCtx.
            final String schema = tenantService.getTenantSchema(tenant);
            
            // The response echoes the requested tenant name alongside the schema the service
            // returned.
            return new GetTenantPojo(tenant, schema);
        }
        catch (final An2ApiException e)
        {
            throwAndLogException(null, e);
        }
        catch (final Exception e)
        {
            throwAndLogException(Status.INTERNAL_SERVER_ERROR, e);
        }
        finally
        {
            ServiceCallContextHolder.clear();
        }
        // Returned only if a catch block completes normally.
        return null;
    }
}

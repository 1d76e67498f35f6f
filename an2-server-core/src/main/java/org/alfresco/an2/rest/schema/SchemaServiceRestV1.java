/*
 * Serves a JSON POST that creates a schema for the tenant named in the path. The tenant switch
 * runs before the schema service is called. API exceptions are mapped to HTTP statuses by their
 * exact class, other exceptions are reported as 500 unless their type maps to another status, and
 * the context holder is cleared on every exit.
 */
package org.alfresco.an2.rest.schema;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.alfresco.an2.api.An2ApiException;
import org.alfresco.an2.api.schema.SchemaService;
import org.alfresco.an2.rest.AbstractRestResource;
import org.alfresco.an2.server.security.ServiceCallContextHolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Path("/{tenantCtx}/public/an2/v1/schemas")
@Component("SchemaServiceRestV1")
public class SchemaServiceRestV1 extends AbstractRestResource
{
    @Autowired
    private SchemaService schemaService;
    
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    public void createSchema(@PathParam(value="tenantCtx") final String tenantCtx, final CreateSchemaPojo schemaDetails)
    {
        try
        {
            // This must run first so the schema service sees the tenant's schema and roles; an
            // unknown tenant raises a 400 here.
            super.switchTenant(tenantCtx);
            
            // An unmapped An2ApiException subclass ends as a plain RuntimeException, not an HTTP
            // error.
            schemaService.createSchema(schemaDetails.getSchema());
        }
        catch (An2ApiException e)
        {
            // Assume problem with user request
            throwAndLogException(null, e);
        }
        catch (Exception e)
        {
            // A WebApplicationException, such as switchTenant's 400, is rethrown unchanged.
            throwAndLogException(Response.Status.INTERNAL_SERVER_ERROR, e);
        }
        finally
        {
            // This drops the context pushed by switchTenant even when an exception is thrown.
            ServiceCallContextHolder.clear();
        }
    }
}

/*
 * Returns the repository's name, version and description as a JSON descriptor, within a
 * tenant-scoped path. The handler switches tenant, reads the descriptor from StatusService and
 * copies three of its fields into a V1 response object. Every exception becomes a 500, and the
 * finally block clears Spring Security's SecurityContextHolder.
 */
package org.alfresco.an2.rest.status;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response.Status;

import org.alfresco.an2.api.status.StatusService;
import org.alfresco.an2.api.status.StatusService.RepositoryDescriptor;
import org.alfresco.an2.rest.AbstractRestResource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

@Path("/{tenantCtx}/public/an2/v1/status")
@Component("StatusServiceRestV1")
public class StatusServiceRestV1 extends AbstractRestResource
{
    @Autowired
    private StatusService statusService;
    
    @GET
    @Path(value = "/descriptor")
    @Produces({MediaType.APPLICATION_JSON})
    public RepositoryDescriptorPojoV1 getDescriptor(@PathParam(value="tenantCtx") final String tenantCtx)
    {
        try
        {
            super.switchTenant(tenantCtx);
            final RepositoryDescriptor descriptor = statusService.getRepositoryDescriptor();
            // Only name, version and description are copied, so the response shows no other
            // descriptor data.
            final RepositoryDescriptorPojoV1 descriptorPojo = new RepositoryDescriptorPojoV1();
            descriptorPojo.setName(descriptor.getName());
            descriptorPojo.setVersion(descriptor.getVersion());
            descriptorPojo.setDescription(descriptor.getDescription());
            return descriptorPojo;
        }
        catch (final Exception e)
        {
            throwAndLogException(Status.INTERNAL_SERVER_ERROR, e);
        }
        finally
        {
            // Clears SecurityContextHolder on both success and failure.
            SecurityContextHolder.clearContext();
        }
        // Returned only if the catch block completes normally.
        return null;
    }
}

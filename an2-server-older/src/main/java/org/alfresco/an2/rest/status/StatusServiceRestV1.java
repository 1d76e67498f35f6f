/*
 * Serves GET .../status/versions/1/descriptor, returning the status service's repository
 * descriptor serialized to JSON by Gson. The tenant and scope path segments are not passed to the
 * method, and failures are turned into JSON error responses.
 */
package org.alfresco.an2.rest.status;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.alfresco.an2.rest.AbstractRestResource;
import org.alfresco.service.an2.status.StatusService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Path("/{tenant}/{scope}/status/versions/1")
@Component("StatusServiceRestV1")
public class StatusServiceRestV1 extends AbstractRestResource
{
    @Autowired
    private StatusService statusService;

    @GET
    @Path("/descriptor")
    @Produces(MediaType.APPLICATION_JSON)
    public String getDescriptor()
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Inbound: <none>");
        }
        try
        {
        	StatusService.RepositoryDescriptor descriptor = statusService.getRepositoryDescriptor();
            String json = gson.toJson(descriptor);
            if (logger.isDebugEnabled())
            {
                logger.debug("Outbound: " + json);
            }
            return json;
        }
        catch (Exception e)
        {
            logger.error(e);
            // This call always throws, so the return below only satisfies the compiler; the 500
            // may become 404 or 400 depending on the exception.
            this.throwAndLogException(Response.Status.INTERNAL_SERVER_ERROR, e);
            return null;
        }
    }
}

/*
 * Exposes tenant-scoped REST endpoints to create a user, read one user's details and change a
 * username, each delegating to the injected UserService. Each handler switches to the URL's
 * tenant, makes one service call, maps An2ApiException with a null status and all other exceptions
 * to 500 through throwAndLogException, and clears ServiceCallContextHolder in finally.
 */
package org.alfresco.an2.rest.security;

import java.util.HashSet;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response.Status;

import org.alfresco.an2.api.An2ApiException;
import org.alfresco.an2.api.security.UserService;
import org.alfresco.an2.api.security.UserService.UserDetails;
import org.alfresco.an2.rest.AbstractRestResource;
import org.alfresco.an2.rest.RestConstants;
import org.alfresco.an2.server.security.ServiceCallContextHolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Path("/{tenantCtx}/public/an2/v1/users")
@Component("UserServiceRestV1")
public class UserServiceRestV1 extends AbstractRestResource
{
    @Autowired
    private UserService userService;
    
    @POST
    @Consumes({MediaType.APPLICATION_JSON})
    public void createUser(@PathParam(value="tenantCtx") final String tenantCtx,
                           final CreateUserPojo userDetails) 
    {
        try
        {
            super.switchTenant(tenantCtx);
            // The roles list is copied into a HashSet, so duplicates collapse and a null list
            // throws NullPointerException, which is reported as 500.
            userService.createUser(userDetails.getUsername(), userDetails.getPassword(), new HashSet<String>(userDetails.getRoles()));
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
    @Produces({MediaType.APPLICATION_JSON})
    @Path(value = "/{username}")
    public GetUserPojo getUser(@PathParam(value="tenantCtx") final String tenantCtx,
                               @PathParam(value="username") final String username) 
    {
        try
        {
            super.switchTenant(tenantCtx);
            final UserDetails user = userService.getUser(username);
            
            // The service's UserDetails are wrapped in a GetUserPojo for the JSON response.
            return new GetUserPojo(user);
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

    @POST
    @Path(value = "/{username}")
    public void updateUser(@PathParam(value="tenantCtx") final String tenantCtx,
                           @PathParam(value="username") final String username,
                           @HeaderParam(value=RestConstants.HEADER_ETAG) final String version,
                           final UpdateUserPojo updateUserPojo) 
    {
        // Read before the try, so a null body throws here without reaching throwAndLogException or
        // the finally block.
        final String newUsername = updateUserPojo.getNewUsername();
        
        try
        {
            super.switchTenant(tenantCtx);
            // The ETag header value goes to the service as the version argument, along with the
            // current and new usernames.
            userService.updateUser(username, version, newUsername);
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
}

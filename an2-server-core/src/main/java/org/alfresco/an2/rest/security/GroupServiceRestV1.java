/*
 * Exposes tenant-scoped REST endpoints to create groups, add and remove group members, and list a
 * group's members page by page, each delegating to the injected GroupService. Every handler runs
 * the same sequence: switch to the tenant named in the URL, make one service call, route failures
 * through throwAndLogException, and clear ServiceCallContextHolder in a finally block. The member
 * listing turns the service's PageData of memberships into response objects plus a token the
 * client sends back for the next page.
 */
package org.alfresco.an2.rest.security;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response.Status;

import org.alfresco.an2.api.An2ApiException;
import org.alfresco.an2.api.ApiConstants;
import org.alfresco.an2.api.paging.PageData;
import org.alfresco.an2.api.paging.PageRequest;
import org.alfresco.an2.api.security.GroupExistsException;
import org.alfresco.an2.api.security.GroupService;
import org.alfresco.an2.api.security.GroupService.GroupMembership;
import org.alfresco.an2.rest.AbstractRestResource;
import org.alfresco.an2.rest.util.PaginationPojo;
import org.alfresco.an2.server.security.ServiceCallContextHolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Path("/{tenantCtx}/public/an2/v1/groups")
@Component("GroupServiceRestV1")
public class GroupServiceRestV1 extends AbstractRestResource
{
    /**
     * Injected by Spring; each handler makes its single service call through it.
     */
    @Autowired
    private GroupService groupService;
    
    @POST
    @Consumes({MediaType.APPLICATION_JSON})
    public void createGroup(@PathParam(value="tenantCtx") final String tenantCtx,
                            final CreateGroupPojo groupDetails) 
    {
        try
        {
            // Switching tenant comes before the service call, so the call runs against the tenant
            // in the URL path and not a previous one.
            super.switchTenant(tenantCtx);
            // Copying the roles into a HashSet drops duplicates, so roles ["ADMIN","ADMIN"] reach
            // the service as one role. A null body or null role list throws NullPointerException
            // here, which the generic catch maps to 500.
            groupService.createGroup(groupDetails.getGroup(), new HashSet<String>(groupDetails.getRoles()));
        }
        catch (final GroupExistsException e)
        {
            // This catch must come before the Exception catch or Java rejects it as unreachable. A
            // null status leaves the response status to throwAndLogException, unlike the fixed 500
            // below.
            throwAndLogException(null, e);
        }
        catch (final Exception e)
        {
            // Any exception not handled above, including NullPointerException from bad input, is
            // reported as 500.
            throwAndLogException(Status.INTERNAL_SERVER_ERROR, e);
        }
        finally
        {
            // Runs on success and on failure, so the call context is reset whichever way the
            // request ends.
            ServiceCallContextHolder.clear();
        }
    }
    
    @POST
    @Path(value = "/{group}/users/{user}")
    @Consumes({MediaType.APPLICATION_JSON})
    public void addUserToGroup(@PathParam(value="tenantCtx") final String tenantCtx,
                               @PathParam(value="group") final String group,
                               @PathParam(value="user") final String user) 
    {
        try
        {
            super.switchTenant(tenantCtx);
            groupService.addUserToGroup(group, user);
        }
        catch (final An2ApiException e)
        {
            // An2ApiException is the API's own error type; passing null status keeps its handling
            // separate from the 500 used for all other exceptions.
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
    
    @DELETE
    @Path(value = "/{group}/users/{user}")
    @Consumes({MediaType.APPLICATION_JSON})
    public void removeUserFromGroup(@PathParam(value="tenantCtx") final String tenantCtx,
                               @PathParam(value="group") final String group,
                               @PathParam(value="user") final String user) 
    {
        try
        {
            super.switchTenant(tenantCtx);
            groupService.removeUserFromGroup(group, user);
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
    @Path(value = "/{group}/users")
    @Produces({MediaType.APPLICATION_JSON})
    public GetGroupMembersPojo getUsersInGroup(@PathParam(value="tenantCtx") final String tenantCtx,
                                               @PathParam(value="group") final String group,
                                               @DefaultValue(value="10") @QueryParam(value=ApiConstants.REST_QUERY_PARAM_MAX_ITEMS) final int maxItems,
                                               @QueryParam(value=ApiConstants.REST_QUERY_PARAM_NEXT_PAGE) String nextPage)
    {
        try
        {
            super.switchTenant(tenantCtx);
            // maxItems is 10 when the query parameter is absent; nextPage is null on the first
            // request.
            final PageRequest pr = new PageRequest(maxItems, nextPage);
            
            final PageData<GroupMembership> groupMemberships = groupService.getGroupMembers(group, pr);
            // Sized to the page so the list does not grow while it is filled.
            final List<GroupMemberPojo> users = new ArrayList<GroupMemberPojo>(groupMemberships.size());
            for(final GroupMembership groupMembership : groupMemberships)
            {
                final String username = groupMembership.getUser();
                users.add(new GroupMemberPojo(null, username));
            }

            // The incoming token parameter is reused to hold the token for the following page.
            nextPage = groupMemberships.getNextPageState();
            // The pagination count is the number of items on this page, not the group's total:
            // with maxItems 10 and 7 members returned, it is 7.
            return new GetGroupMembersPojo(group,
                                           new PaginationPojo(users.size(), nextPage),
                                           users);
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
        // Reached only when a catch block completes normally, since Java needs a return value on
        // that path.
        return null;
    }
}

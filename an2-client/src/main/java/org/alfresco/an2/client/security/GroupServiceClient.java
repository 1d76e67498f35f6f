/*
 * Wraps the group REST resource: creating groups with roles, adding and removing users, and paging
 * through a group's users. Each method builds its request from the base target and expands the
 * {group} and {user} templates. It treats 204, or 200 for listing, as success and passes any other
 * status to the shared error mapper, which throws. Listing turns the server's page into
 * GroupMembership values and returns the server's page state so the caller can ask for the next
 * page.
 */
package org.alfresco.an2.client.security;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.alfresco.an2.api.ApiConstants;
import org.alfresco.an2.api.paging.PageData;
import org.alfresco.an2.api.paging.PageRequest;
import org.alfresco.an2.api.security.GroupService;
import org.alfresco.an2.api.security.NoSuchGroupException;
import org.alfresco.an2.client.AbstractServiceClient;
import org.alfresco.an2.rest.security.CreateGroupPojo;
import org.alfresco.an2.rest.security.GetGroupMembersPojo;
import org.alfresco.an2.rest.security.GroupMemberPojo;
import org.alfresco.an2.rest.util.ListPojo;
import org.apache.commons.lang3.Validate;

public class GroupServiceClient extends AbstractServiceClient implements GroupService
{
    public static final String API_GROUPS = "/public/an2/v1/groups";
    /**
     * Serves both adding and removing a member; only the HTTP method tells the two apart.
     */
    public static final String API_ADD_USER_TO_GROUP = API_GROUPS + "/{group}/users/{user}";
    public static final String API_GET_USERS_IN_GROUP = API_GROUPS + "/{group}/users";

    public GroupServiceClient(String apiUrl, String tenant, String username, String password, String asTenant)
    {
        super(apiUrl, tenant, username, password, asTenant);
    }

    @Override
    public void createGroup(String group, Set<String> roles)
    {
        WebTarget target = getWebTarget(API_GROUPS);
        CreateGroupPojo pojo = new CreateGroupPojo(group, roles);
        Response response = target
                .request()
                .post(Entity.entity(pojo, MediaType.APPLICATION_JSON_TYPE));
        if (response.getStatus() != Response.Status.NO_CONTENT.getStatusCode())
        {
            generateRuntimeException(response);
        }
        response.close();
    }

    @Override
    public void addUserToGroup(String group, String username)
    {
        WebTarget target = getWebTarget(API_ADD_USER_TO_GROUP);
        Response response = target
                .resolveTemplate("group", group)
                .resolveTemplate("user", username)
                .request()
                .post(null);
        if (response.getStatus() != Response.Status.NO_CONTENT.getStatusCode())
        {
            generateRuntimeException(response);
        }
        response.close();
    }

    @Override
    public void removeUserFromGroup(String group, String username)
    {
        WebTarget target = getWebTarget(API_ADD_USER_TO_GROUP);
        Response response = target
                .resolveTemplate("group", group)
                .resolveTemplate("user", username)
                .request()
                .delete();
        if (response.getStatus() != Response.Status.NO_CONTENT.getStatusCode())
        {
            generateRuntimeException(response);
        }
        response.close();
    }

    @Override
    public PageData<GroupMembership> getGroupMembers(String group, PageRequest pageRequest)
    {
        // A blank or null group name fails here, before any request is sent.
        Validate.notBlank(group);

        WebTarget target = getWebTarget(API_GET_USERS_IN_GROUP);
        Response response = target
                .resolveTemplate("group", group)
                .queryParam(ApiConstants.REST_QUERY_PARAM_MAX_ITEMS, pageRequest.getPageSize())
                .queryParam(ApiConstants.REST_QUERY_PARAM_NEXT_PAGE, pageRequest.getNextPageState())
                .request(MediaType.APPLICATION_JSON_TYPE)
                .get();
        // A 404 is read as a missing group and reported with the login tenant, not the acting
        // tenant.
        if (response.getStatus() == Response.Status.NOT_FOUND.getStatusCode())
        {
            response.close();
            throw new NoSuchGroupException(getClientTenant(), group);
        }
        else if (response.getStatus() != Response.Status.OK.getStatusCode())
        {
            generateRuntimeException(response);
        }
        
        // Reached only on 200, because the branches above throw for any other status.
        GetGroupMembersPojo pojo = response.readEntity(GetGroupMembersPojo.class);
        ListPojo<GroupMemberPojo> listPojo = pojo.getList();
        List<GroupMemberPojo> groupMembers = listPojo.getEntries();
        
        List<GroupService.GroupMembership> memberships = new ArrayList<>(groupMembers.size());
        for (GroupMemberPojo groupMember : groupMembers)
        {
            // The group name comes from the argument, not the response; for group "ops" with
            // entries "ann" and "bob" the result is ("ops","ann") and ("ops","bob").
            memberships.add(new GroupService.GroupMembership(group, groupMember.getUsername()));
        }
        
        // The next page state is copied from the response's pagination, so the caller can pass it
        // back in the next PageRequest.
        return new PageData<>(memberships, listPojo.getPagination().getNextPageState());
    }
}

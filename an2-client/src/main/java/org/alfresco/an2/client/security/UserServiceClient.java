/*
 * Client for the user REST resource: creating users with a password and roles, reading one user's
 * details, and renaming a user at a given version. Each call builds a fresh target under the users
 * path, adding the user name as a path segment when one user is addressed. Unexpected statuses go
 * to the shared mapper, which throws.
 */
package org.alfresco.an2.client.security;

import java.util.Set;

import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.alfresco.an2.api.security.NoSuchUserException;
import org.alfresco.an2.api.security.UserService;
import org.alfresco.an2.client.AbstractServiceClient;
import org.alfresco.an2.rest.security.CreateUserPojo;
import org.alfresco.an2.rest.security.GetUserPojo;
import org.alfresco.an2.rest.security.UpdateUserPojo;
import org.springframework.security.crypto.password.PasswordEncoder;

public class UserServiceClient extends AbstractServiceClient implements UserService
{
    public static final String API_USERS = "/public/an2/v1/users";

    public UserServiceClient(String apiUrl, String tenant, String username, String password, String asTenant)
    {
        super(apiUrl, tenant, username, password, asTenant);
    }

    @Override
    public PasswordEncoder getPasswordEncoder()
    {
        // Password encoding exists only on the server side, so this client always throws.
        throw new UnsupportedOperationException("This information is only available on the server.");
    }

    @Override
    public void createUser(String username, String password, Set<String> roles)
    {
        WebTarget target = getWebTarget(API_USERS);
        CreateUserPojo pojo = new CreateUserPojo(username, password, roles);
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
    public UserDetails getUser(String username)
    {
        // The user name becomes its own path segment after the users path.
        WebTarget target = getWebTarget(API_USERS).path(username);
        Response response = target
                .request(MediaType.APPLICATION_JSON_TYPE)
                .get();
        // A 404 means the user does not exist; the exception reports the login tenant.
        if (response.getStatus() == Response.Status.NOT_FOUND.getStatusCode())
        {
            response.close();
            throw new NoSuchUserException(getClientTenant(), username);
        }
        else if (response.getStatus() != Response.Status.OK.getStatusCode())
        {
            generateRuntimeException(response);
        }
        // Reached only on 200; each field of the JSON body is copied into UserDetails.
        GetUserPojo pojo = response.readEntity(GetUserPojo.class);
        return new UserService.UserDetails(
                pojo.getId(), pojo.getVersion(),
                pojo.getTenant(), pojo.getUsername(),
                pojo.getRoles());
    }

    @Override
    public void updateUser(String username, String version, String newUsername)
    {
        WebTarget target = getWebTarget(API_USERS).path(username);
        
        UpdateUserPojo pojo = new UpdateUserPojo();
        pojo.setNewUsername(newUsername);
        
        Response response = target
                .request()
                .header(HttpHeaders.ETAG, version)
                .post(Entity.entity(pojo, MediaType.APPLICATION_JSON_TYPE));
        if (response.getStatus() != Response.Status.NO_CONTENT.getStatusCode())
        {
            generateRuntimeException(response);
        }
        response.close();
    }
}

/*
 * Client that asks the server which API versions it publishes, with one GET to the versions
 * endpoint that expects a JSON list back.
 */
package org.alfresco.an2.client.versions;

import java.util.List;

import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.alfresco.an2.client.AbstractServiceClient;
import org.alfresco.an2.rest.versions.ApiVersionPojo;

public class VersionsClient extends AbstractServiceClient
{
    public static final String API_VERSIONS = "/public/an2/versions";

    public VersionsClient(String apiUrl, String tenant, String username, String password)
    {
        super(apiUrl, tenant, username, password, null);
    }
    
    public List<ApiVersionPojo> getVersions()
    {
        WebTarget webTarget = getWebTarget(API_VERSIONS);
        
        Response response = webTarget
                .request(MediaType.APPLICATION_JSON_TYPE)
                .get();
        
        // Only 200 OK is accepted before the body is read.
        if (response.getStatus() != Status.OK.getStatusCode())
        {
            generateRuntimeException(response);
        }
        
        // The anonymous GenericType subclass keeps the List element type at runtime, so the JSON
        // array is read as ApiVersionPojo items.
        return response.readEntity(new GenericType<List<ApiVersionPojo>>(){});
    }
}

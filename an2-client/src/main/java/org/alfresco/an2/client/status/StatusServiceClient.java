/*
 * Fetches the repository descriptor with a GET and maps its JSON body to a RepositoryDescriptor
 * holding name, version and description.
 */
package org.alfresco.an2.client.status;

import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.alfresco.an2.api.status.StatusService;
import org.alfresco.an2.client.AbstractServiceClient;
import org.alfresco.an2.rest.status.RepositoryDescriptorPojoV1;

public class StatusServiceClient extends AbstractServiceClient implements StatusService
{
    public static final String API_DESCRIPTOR = "/public/an2/v1/status/descriptor";
    
    public StatusServiceClient(String apiUrl, String tenant, String username, String password, String asTenant)
    {
        super(apiUrl, tenant, username, password, asTenant);
    }

    @Override
    public RepositoryDescriptor getRepositoryDescriptor()
    {
        WebTarget target = getWebTarget(API_DESCRIPTOR);
        Response response = target
                .request(MediaType.APPLICATION_JSON_TYPE)
                .get();
        // Any status other than 200 throws inside generateRuntimeException, so the entity below is
        // read only from a successful response.
        if (response.getStatus() != Response.Status.OK.getStatusCode())
        {
            generateRuntimeException(response);
        }
        RepositoryDescriptorPojoV1 descriptorPojo = response.readEntity(RepositoryDescriptorPojoV1.class);
        // The three fields are passed in constructor order: name, then version, then description.
        return new RepositoryDescriptor(
                descriptorPojo.getName(),
                descriptorPojo.getVersion(),
                descriptorPojo.getDescription());
    }
}

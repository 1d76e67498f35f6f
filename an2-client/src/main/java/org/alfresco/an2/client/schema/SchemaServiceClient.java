/*
 * Sends a create-schema request for the caller's own tenant, because the constructor passes no
 * acting tenant, and turns a conflict into SchemaExistsException.
 */
package org.alfresco.an2.client.schema;

import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.alfresco.an2.api.schema.SchemaExistsException;
import org.alfresco.an2.api.schema.SchemaService;
import org.alfresco.an2.client.AbstractServiceClient;
import org.alfresco.an2.rest.schema.CreateSchemaPojo;

public class SchemaServiceClient extends AbstractServiceClient implements SchemaService
{
    public static final String API_SCHEMA = "/public/an2/v1/schemas";

    public SchemaServiceClient(String apiUrl, String tenant, String username, String password)
    {
        super(apiUrl, tenant, username, password, null);
    }

    @Override
    public void createSchema(String schema)
    {
        WebTarget target = getWebTarget(API_SCHEMA);
        CreateSchemaPojo pojo = new CreateSchemaPojo(schema);
        Response response = target
                .request()
                .post(Entity.entity(pojo, MediaType.APPLICATION_JSON_TYPE));
        // A 409 means the schema name is taken; the body is not read, so the response is closed
        // before throwing.
        if (response.getStatus() == Response.Status.CONFLICT.getStatusCode())
        {
            response.close();
            throw new SchemaExistsException(schema);
        }
        else if (response.getStatus() != Response.Status.NO_CONTENT.getStatusCode())
        {
            generateRuntimeException(response);
        }
        // Only a 204 reaches this close, since any other status has already thrown inside
        // generateRuntimeException.
        response.close();
    }
}

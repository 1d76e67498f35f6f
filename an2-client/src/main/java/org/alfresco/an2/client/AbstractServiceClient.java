/*
 * Builds one configured JAX-RS client per instance and roots every request at a base target made
 * of the API URL plus a tenant path segment, so subclasses only add a resource path. The
 * constructor checks the tenant, registers MOXy JSON binding and HTTP authentication with a
 * tenant-qualified user name, and sets the timeouts. Subclasses call getWebTarget for each
 * request, check the status themselves, and pass any unexpected response to
 * generateRuntimeException, which never returns normally. close releases the shared client, so no
 * request can follow it.
 */
package org.alfresco.an2.client;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.alfresco.an2.api.An2ApiException;
import org.alfresco.an2.api.ApiConstants;
import org.alfresco.an2.rest.ErrorPojo;
import org.alfresco.an2.util.security.SecurityUtil;
import org.eclipse.persistence.jaxb.rs.MOXyJsonProvider;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;

/**
 * Abstract class to encapsulate common AN2 service client behaviours
 * <p>
 * A WebTarget is used for each request. It is always constructed from the base server WebTarget.
 */
public abstract class AbstractServiceClient
{
    private final Client client;
    private final WebTarget server;
    private final String user;
    private final String tenant;
    private final String asTenant;

    protected AbstractServiceClient(String apiUrl, String tenant, String user, String password, String asTenant)
    {

        // The default tenant name is refused as a login tenant because it is used below to mean
        // acting within one's own tenant.
        if (tenant == null || tenant.length() == 0 || tenant.equals(ApiConstants.TENANT_DEFAULT))
        {
            throw new IllegalArgumentException("Not a valid tenant name: " + tenant);
        }

        // Acting as one's own tenant collapses to the default marker: for tenant "acme" with
        // asTenant null or "acme", requests go to apiUrl followed by the default segment.
        if (asTenant == null || asTenant.equals(tenant))
        {
            asTenant = ApiConstants.TENANT_DEFAULT;
        }

        String usernameAndTenant = SecurityUtil.buildTenantAndUser(tenant, user);
        final MOXyJsonProvider moxy = new MOXyJsonProvider();
        final HttpAuthenticationFeature httpAuth = HttpAuthenticationFeature.universal(usernameAndTenant, password);
        this.client = ClientBuilder.newClient()
                .property(ClientProperties.ASYNC_THREADPOOL_SIZE, 8)
                .property(ClientProperties.CONNECT_TIMEOUT, 1000)
                .property(ClientProperties.READ_TIMEOUT, 30000)
                .register(moxy)
                .register(httpAuth);
        server = client.target(apiUrl)
                .path(asTenant);
        this.user = user;
        this.tenant = tenant;
        // The stored value is the tenant actually acted on, so in the "acme" example
        // getClientAsTenant reports "acme" even though the URL holds the default segment.
        if (asTenant.equals(ApiConstants.TENANT_DEFAULT))
        {
            this.asTenant = tenant;
        }
        else
        {
            this.asTenant = asTenant;
        }
    }

    public void close()
    {
        client.close();
    }

    protected WebTarget getWebTarget(String path)
    {
        // WebTarget.path returns a new target, so templates or query parameters added by one call
        // never reach the base target or other calls.
        return server.path(path);
    }

    public String getClientUser()
    {
        return user;
    }

    public String getClientTenant()
    {
        return tenant;
    }

    public String getClientAsTenant()
    {
        return asTenant;
    }

    protected void generateRuntimeException(Response response)
    {
        Response.Status status = Response.Status.fromStatusCode(response.getStatus());
        // A code that the enum does not list, such as 422, is mapped through the error body.
        switch(status == null ? Response.Status.BAD_REQUEST : status)
        {
            // Authentication failures are not decoded; the response is closed and its string form
            // becomes the message.
            case FORBIDDEN:
            case UNAUTHORIZED:
                response.close();
                throw new RuntimeException(response.toString());
            default:
                // Map the error, if present, to an exception and then throw that.
                ErrorPojo errorPojo = null;
                try
                {
                    errorPojo = response.readEntity(ErrorPojo.class);
                }
                catch (ProcessingException pe)
                {
                    throw new RuntimeException("Response did not contain error details.  Response was: " + response.toString());
                }
                String error = errorPojo.getError();
                String exceptionClassStr = errorPojo.getExceptionClass();
                RuntimeException outboundException = null;
                try
                {
                    // The server-supplied exception class name and message are turned into an API
                    // exception; if that fails, a generic exception keeps the message and the
                    // response description.
                    outboundException = An2ApiException.createException(exceptionClassStr, error);
                }
                catch (RuntimeException e)
                {
                    // Create a generic exception
                    outboundException = new RuntimeException(errorPojo.getError() + " (" + response.toString() + ")");
                }
                // Every branch ends in a throw, which callers rely on: they read the success
                // entity right after this call with no further status check.
                throw outboundException;
        }
    }
}

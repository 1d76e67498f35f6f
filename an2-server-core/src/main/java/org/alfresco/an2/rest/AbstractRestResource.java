package org.alfresco.an2.rest;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.Response.Status;

import org.alfresco.an2.api.An2ApiException;
import org.alfresco.an2.api.ApiConstants;
import org.alfresco.an2.api.VersionCheckException;
import org.alfresco.an2.api.schema.NoSuchSchemaException;
import org.alfresco.an2.api.schema.SchemaExistsException;
import org.alfresco.an2.api.security.GroupExistsException;
import org.alfresco.an2.api.security.GroupMemberExistsException;
import org.alfresco.an2.api.security.NoSuchGroupException;
import org.alfresco.an2.api.security.NoSuchUserException;
import org.alfresco.an2.api.security.PasswordStrengthException;
import org.alfresco.an2.api.security.UserExistsException;
import org.alfresco.an2.api.security.UsernameFormatException;
import org.alfresco.an2.api.tenant.NoSuchTenantException;
import org.alfresco.an2.api.tenant.TenantExistsException;
import org.alfresco.an2.api.tenant.TenantService;
import org.alfresco.an2.server.security.ServiceCallContext;
import org.alfresco.an2.server.security.ServiceCallContextHolder;
import org.alfresco.an2.spi.security.UserServiceSPI;
import org.alfresco.an2.util.security.AuthenticationUtil;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationCredentialsNotFoundException;

/**
 * A facility for enabling REST:API resources to easily call the API SPIs
 * with the correct service call context.
 * 
 */
public abstract class AbstractRestResource
{
    protected final Log logger = LogFactory.getLog(getClass());
    
    @Autowired
    private TenantService tenantService;

    protected AbstractRestResource()
    {
    }

    /**
     * In some operations we need the System Admin service to be made available for certain operations where the
     * API calls do not specify a schema. This hence allows us to revert back to the System Admin temporarily
     * while at least ensuring that the tenant is still scoped to the one given using tenantCtx.
     * 
     * @param tenant    the tenant
     */
    protected void switchTenant(String tenant)
    {
        // Get context - leaves a hole in the stack
        ServiceCallContext ctx = ServiceCallContextHolder.pop();
        final String schemaUser = ctx.getSchema();
        final String tenantUser = ctx.getTenant();
        
        // Currently there is always a user, we are already an an Authenticated REST call
        // Hence, lets not make up one now, we can simply use the details from that context
        final UserServiceSPI.UserAuthenticationDetails authUser = ctx.getUserAuth();
        if(authUser == null)
        {
            throw new AuthenticationCredentialsNotFoundException(
                    "REST API called without user authentication available in service call context.");
        }
        
        if(tenantUser.equals(tenant) && !schemaUser.equals(ApiConstants.SCHEMA_AN2))
        {
            // Great: normal operation keeps the caller's own ServiceCallContext
            ServiceCallContextHolder.push(ctx);
            return;
        }

        // OK, we have a switch to make, we have to use the tenant service as well
        String schema = null;
        
        if (tenant.equals(ApiConstants.TENANT_DEFAULT))
        {
        	tenant = authUser.getTenant();
        }
        
        // Run the schema lookup within the system context
        ServiceCallContextHolder.push(ServiceCallContext.getSystemContext());
        try
        {
        	// We now switch to system admin temporarily to look up the tenant's schema
        	final String runAsTenant = tenant;
            schema = AuthenticationUtil.runAsSystemAdmin(new AuthenticationUtil.RunAsWork<String>()
            {
                @Override
                public String doWork()
                {
                    return tenantService.getTenantSchema(runAsTenant);
                }               
            });
        }
        catch(NoSuchTenantException e)
        {
            // Get the 400
            final ErrorPojo errorPojo = new ErrorPojo(
                    "API calls must be in the context of a valid tenant or -default-", e);
            throwAndLogException(Status.BAD_REQUEST, errorPojo);
        }
        finally
        {
            ServiceCallContextHolder.pop();
        }
        
        // Get roles specific to the tenant
        Collection<String> roles = authUser.getRoles();
        // TODO THIS IS IMPORTANT! It could be dodgy to return all roles from one tenant for all other tenants
        if(!tenant.equals(tenantUser) && !roles.contains(ApiConstants.ROLE_SYS_ADMIN))
        {
            roles = Collections.singleton(ApiConstants.ROLE_USER);
        }
        
        final UserServiceSPI.UserAuthenticationDetails auth = new UserServiceSPI.UserAuthenticationDetails(
                tenant,       
                authUser.getId(),
                authUser.getVersion(),
                authUser.getUsername(),
                "*****",
                roles);
        
        ctx = new ServiceCallContext(schema, tenant, auth);
        ServiceCallContextHolder.push(ctx);
    }
    
    protected void throwAndLogException(final Status status, final ErrorPojo errorPojo)
    {
        RestResourceUtil.throwAndLogException(status, errorPojo, null, logger);
    }
    
    private static Map<Class<?>,Status> exceptionToStatusMap;
    
    static
    {
        exceptionToStatusMap = new HashMap<>(17);
        exceptionToStatusMap.put(GroupExistsException.class, Status.CONFLICT);
        exceptionToStatusMap.put(GroupMemberExistsException.class, Status.CONFLICT);
        exceptionToStatusMap.put(NoSuchGroupException.class, Status.NOT_FOUND);
        exceptionToStatusMap.put(NoSuchSchemaException.class, Status.NOT_FOUND);
        exceptionToStatusMap.put(NoSuchTenantException.class, Status.NOT_FOUND);
        exceptionToStatusMap.put(NoSuchUserException.class, Status.NOT_FOUND);
        exceptionToStatusMap.put(PasswordStrengthException.class, Status.BAD_REQUEST);
        exceptionToStatusMap.put(SchemaExistsException.class, Status.CONFLICT);
        exceptionToStatusMap.put(TenantExistsException.class, Status.CONFLICT);
        exceptionToStatusMap.put(UsernameFormatException.class, Status.BAD_REQUEST);
        exceptionToStatusMap.put(UserExistsException.class, Status.CONFLICT);
        exceptionToStatusMap.put(VersionCheckException.class, Status.CONFLICT);
    }

    /**
     * This is a convenience method to convert a known exception extending An2ApiException into a
     * suitable HTTP status.
     * 
     * You should only use this method if you are absolutely sure there is a suitable status for the
     * exception being thrown.
     * 
     * Otherwise please use {@link #throwAndLogException(Status, Exception)} instead.
     * 
     * @param status    the status result of the call
     * @param e         the exception thrown
     */
	protected void throwAndLogException(Status status, An2ApiException e)
    {
        if(status == null)
        {
            Class<?> eClass = e.getClass();
            
            status = exceptionToStatusMap.get(eClass);
            if(status == null)
            {
                throw new RuntimeException("Exception type not mapped to a response status: " + eClass.getSimpleName());
            }
        }
        
        final ErrorPojo errorPojo = new ErrorPojo(e);
        
        String msg = e.getMessage();
        
        RestResourceUtil.throwAndLogException(status, errorPojo, msg, logger);
    }

	protected void throwAndLogException(Status status, Exception e)
	{
		RestResourceUtil.throwAndLogException(status, e, logger);
	}	
}

/*
 * Makes sure the system administrator account exists in the system tenant when the application
 * context starts. Spring calls afterPropertiesSet to check that the user SPI was supplied, then
 * the lifecycle bootstrap event runs createSystemAdministratorUser. That method looks the admin up
 * and creates it only when no id or no authentication details are found. The SPI is called
 * directly with a ready-made password hash, so the role, username-format and password-strength
 * checks of UserServiceImpl.createUser are not applied here.
 */
package org.alfresco.an2.server.security;

import java.util.HashSet;
import java.util.Set;

import org.alfresco.an2.api.ApiConstants;
import org.alfresco.an2.api.security.UserExistsException;
import org.alfresco.an2.spi.security.UserServiceSPI;
import org.alfresco.an2.util.security.SecurityUtil;
import org.alfresco.util.PropertyCheck;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationEvent;
import org.springframework.extensions.surf.util.AbstractLifecycleBean;

/**
 * Performs bootstrap operations for the {@link UserServiceImpl}:
 * makes sure that the system administrator user exists.
 */
public class UserServiceBootstrap extends AbstractLifecycleBean implements InitializingBean
{
    /*
     * Constants
     */
    
    private static final Log logger = LogFactory.getLog(UserServiceBootstrap.class);
    
    /*
     * Members 
     */
    
    private final UserServiceSPI userServiceSPI;
    private final String adminUsername;
    /**
     * Stored as given and passed to the SPI unchanged; it takes the place of the hash that
     * UserServiceImpl.createUser would produce with its encoder.
     */
    private final String adminPasswordHash;
    
    /*
     * Construction
     */
    
    public UserServiceBootstrap(UserServiceSPI userServiceSPI, String adminUsername, String adminPasswordHash)
    {
        this.userServiceSPI = userServiceSPI;
        this.adminUsername = adminUsername;
        this.adminPasswordHash = adminPasswordHash;
    }

    @Override
    public void afterPropertiesSet() throws Exception
    {
        PropertyCheck.mandatory(this, "userServiceSPI", userServiceSPI);
    }

    @Override
    protected void onBootstrap(ApplicationEvent event)
    {
        createSystemAdministratorUser();
    }

    @Override
    protected void onShutdown(ApplicationEvent event)
    {
        // Do nothing
    }

    
    /*
     * Implementation
     */
    
    private void createSystemAdministratorUser()
    {
        // Pairs schema SCHEMA_AN2 with tenant TENANT_SYSTEM, the pairing
        // TenantServiceImpl.getTenantSchema reports for the system tenant, and the tenant
        // UserServiceImpl requires for any ROLE_SYS_ADMIN user.
        ServiceCallContext ctx = new ServiceCallContext(
                ApiConstants.SCHEMA_AN2,
                ApiConstants.TENANT_SYSTEM, null);
        String tenantAndUser = SecurityUtil.buildTenantAndUser(ApiConstants.TENANT_SYSTEM, adminUsername);

        // Check if the user exists
        String adminUserId = userServiceSPI.getUserId(ctx, adminUsername);
        if (adminUserId != null)
        {
            // Check the authentication details
            UserServiceSPI.UserAuthenticationDetails userAuth = userServiceSPI.getUserAuthenticationDetails(ctx, adminUserId); 
            // An id with no authentication details does not count as found: control falls through
            // to the creation attempt below.
            if (userAuth != null)
            {
                // The user was found and has authentication details
                if (logger.isDebugEnabled())
                {
                    logger.debug("Admin user '" + tenantAndUser + "' found.");
                }
                return;
            }
        }
        try
        {
            // Create the user
            Set<String> adminRoles = new HashSet<String>(5);
            adminRoles.add(ApiConstants.ROLE_SYS_ADMIN);
            userServiceSPI.createUser(ctx, adminUsername, adminPasswordHash, adminRoles);
        }
        catch (UserExistsException e)
        {
            // We assume that someone else just created the admin user
            // That's fine
            if (logger.isDebugEnabled())
            {
                // Reached when the SPI reports UserExistsException after the lookup above found
                // nothing usable; startup carries on instead of failing.
                logger.debug("Admin user '" + tenantAndUser + "' just created by another application.");
            }
            return;
        }
    }
 }

/*
 * Evaluates Spring Security permission checks against ACLs, but only in the form that names a
 * target by ID and type. Before handing the check to Spring's AclPermissionEvaluator, it replaces
 * the placeholder ID "ctx.tenant" with the tenant of the current call from
 * ServiceCallContextHolder. It then logs grants and denials to two separate debug loggers.
 */
package org.alfresco.an2.security;

import java.io.Serializable;

import org.alfresco.an2.server.security.ServiceCallContext;
import org.alfresco.an2.server.security.ServiceCallContextHolder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.acls.AclPermissionEvaluator;
import org.springframework.security.acls.model.AclService;
import org.springframework.security.core.Authentication;

public class An2PermissionEvaluator extends AclPermissionEvaluator
{
    public static final String TARGET_TYPE_TENANT = "tenant";
    public static final String TARGET_ID_CTX_TENANT = "ctx.tenant";
    
    /**
     * Class.toString prefixes "class ", so the logger name is "class
     * org.alfresco.an2.security.An2PermissionEvaluator.granted".
     */
    private final Log loggerGranted = LogFactory.getLog("" + An2PermissionEvaluator.class + ".granted");
    /**
     * The debug check is made once per instance at construction, so later log-level changes do not
     * switch this logging on or off.
     */
    private final boolean loggerGrantedDebug = loggerGranted.isDebugEnabled();
    private final Log loggerDenied = LogFactory.getLog("" + An2PermissionEvaluator.class + ".denied");
    private final boolean loggerDeniedDebug = loggerDenied.isDebugEnabled();

    private final AclService aclService;
    
    public An2PermissionEvaluator(final AclService aclService)
    {
        super(aclService);
        this.aclService = aclService;
    }

    @Override
    public boolean hasPermission(final Authentication authentication, final Object targetDomainObject, final Object permission)
    {
        // Checks against a domain object always fail with this exception, so callers must give an
        // ID and a type.
        throw new UnsupportedOperationException("No permission evaluation based on 'targetDomainObject'.  Specify the type and ID.");
    }

    @Override
    public boolean hasPermission(final Authentication authentication, Serializable targetId, final String targetType, final Object permission)
    {
        // Fetched on every call. The placeholder branch below reads the tenant from it, so a null
        // context there throws NullPointerException.
        final ServiceCallContext ctx = ServiceCallContextHolder.get();
        
        // Resolve the placeholder ID to the tenant of the current call
        if (TARGET_ID_CTX_TENANT.equals(targetId))
        {
            targetId = ctx.getTenant();
        }
        
        // The ACL lookup receives the resolved ID, e.g. the current tenant's name in place of
        // "ctx.tenant".
        final boolean hasPermission = super.hasPermission(authentication, targetId, targetType, permission);
        
        if (hasPermission && loggerGrantedDebug)
        {
            loggerGranted.debug("Permission granted: User "+authentication.getName()+" accessing "+targetId+" ("+targetType+").");
        }
        else if (!hasPermission && loggerDeniedDebug)
        {
            loggerDenied.debug("Permission denied: User "+authentication.getName()+" accessing "+targetId+" ("+targetType+").");
        }
        
        return hasPermission;
    }
}

package org.alfresco.an2.util.security;

import java.util.Collections;

import org.alfresco.an2.api.ApiConstants;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Runs work as the system administrator, whatever the caller's authentication.
 */
public class AuthenticationUtil
{
    /** Work to run as another user. */
    public interface RunAsWork<T>
    {
        T doWork();
    }

    /**
     * Runs the work with a ROLE_SYS_ADMIN authentication and then restores the caller's, also when
     * the work throws.
     */
    public static <T> T runAsSystemAdmin(RunAsWork<T> work)
    {
        SecurityContext context = SecurityContextHolder.getContext();
        Authentication callerAuth = context.getAuthentication();
        context.setAuthentication(new UsernamePasswordAuthenticationToken(
                ApiConstants.USER_SYSTEM, null, Collections.singleton(new SimpleGrantedAuthority(ApiConstants.ROLE_SYS_ADMIN))));
        try
        {
            return work.doWork();
        }
        finally
        {
            context.setAuthentication(callerAuth);
        }
    }
}

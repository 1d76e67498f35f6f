/*
 * Authenticates a username and password token against the users of the tenant named in the
 * principal. The principal is split into tenant and user, and the tenant's schema is looked up as
 * system admin under a system context pushed for that step. The user's id and stored details are
 * then read in a context for that schema and tenant, and the password is checked with the encoder
 * from UserService. On success it returns a token whose principal is the user id and whose
 * authorities are the user's roles. The user's context is left as the only entry on the thread's
 * context stack.
 */
package org.alfresco.an2.server.security;

import java.util.ArrayList;
import java.util.Collection;

import org.alfresco.an2.api.security.UserService;
import org.alfresco.an2.api.tenant.NoSuchTenantException;
import org.alfresco.an2.api.tenant.TenantService;
import org.alfresco.an2.spi.security.UserServiceSPI;
import org.alfresco.an2.util.security.AuthenticationUtil;
import org.alfresco.an2.util.security.SecurityUtil;
import org.alfresco.util.PropertyCheck;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.crypto.password.PasswordEncoder;

public class UserServiceAuthenticationProvider implements AuthenticationProvider, InitializingBean
{
	private final static Log logger = LogFactory.getLog(UserServiceAuthenticationProvider.class);

	private final TenantService tenantService;
	private final UserService userService;
	private final UserServiceSPI userServiceSPI;

	public UserServiceAuthenticationProvider(
			TenantService tenantService,
			UserService userService,
			UserServiceSPI userServiceSPI)
	{
		super();
		this.tenantService = tenantService;
		this.userService = userService;
		this.userServiceSPI = userServiceSPI;
	}

	@Override
	public void afterPropertiesSet() throws Exception
	{
		PropertyCheck.mandatory(this, "tenantService", this.tenantService);
		PropertyCheck.mandatory(this, "userService", this.userService);
		PropertyCheck.mandatory(this, "userServiceSPI", this.userServiceSPI);
	}

	/**
	 * Only the exact UsernamePasswordAuthenticationToken class is supported: equals is used rather
	 * than isAssignableFrom, so subclasses get false.
	 */
	@Override
	public boolean supports(Class<?> authentication)
	{
		return (UsernamePasswordAuthenticationToken.class.equals(authentication));
	}

	@Override
	public Authentication authenticate(
			Authentication authentication)
			throws AuthenticationException
	{
		// Returning null tells Spring's ProviderManager that this provider cannot judge the token,
		// so other providers may try.
		if (!(authentication instanceof UsernamePasswordAuthenticationToken))
		{
			return null;
		}

		UsernamePasswordAuthenticationToken upat = (UsernamePasswordAuthenticationToken) authentication;
		if (upat.getPrincipal() == null || upat.getCredentials() == null)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Username or password not supplied.");
			}
			throw new BadCredentialsException("Username or password not supplied.");
		}

		final String tenantAndUser = upat.getPrincipal().toString();
		final String password = upat.getCredentials().toString();

		/*
		 * 1. Split tenant and user and ensure the tenant exists.
		 */
		String[] pair = SecurityUtil.getTenantAndUser(tenantAndUser);
		final String tenant = pair[0];
		final String username = pair[1];

		String schema = null;
		// The login has no context of its own yet, so the schema lookup runs as system admin under
		// the system context; finally pops that context even when the BadCredentialsException
		// below is thrown.
		ServiceCallContextHolder.push(ServiceCallContext.getSystemContext());
		try
		{
		    schema = AuthenticationUtil.runAsSystemAdmin(new AuthenticationUtil.RunAsWork<String>()
            {
                @Override
                public String doWork()
                {
                    try
                    {
                        return tenantService.getTenantSchema(tenant);
                    }
                    catch (NoSuchTenantException e)
                    {
                        /*
                         * A missing tenant is reported through the null-schema check below.
                         */
                        return null;
                    }
                }
            });

		    /*
	         * Check response.
	         */
		    if (schema == null)
	        {
	            if (logger.isDebugEnabled())
	            {
	                logger.debug("Schema not found for tenant: " + tenantAndUser + " (split to " + tenant + " and " + username + ").");
	            }
	            // A missing tenant gets the same message as an unknown user or a wrong password,
	            // so the response does not show which check failed.
	            throw new BadCredentialsException("Bad credentials");
	        }
		}
		finally
		{
		    // Clear system context
		    ServiceCallContextHolder.pop();
		}

		/*
		 * 2. Get the user auth details synchronously.
		 */
		ServiceCallContext ctx = new ServiceCallContext(schema, tenant, null);
		// The lookup context carries no user details yet; its constructor throws
		// IllegalArgumentException, not BadCredentialsException, if the tenant is the reserved
		// default tenant.
		String userId = this.userServiceSPI.getUserId(ctx, username);
		// Details are fetched only when the name resolved to an id; a null from either lookup ends
		// in Bad credentials.
		UserServiceSPI.UserAuthenticationDetails auth = (userId == null ? null : this.userServiceSPI.getUserAuthenticationDetails(ctx, userId));

		if (auth == null)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("User not found: " + tenantAndUser + " (split to " + tenant + " and " + username + ").");
			}
			throw new BadCredentialsException("Bad credentials");
		}

		/*
		 * Compare credentials.
		 */
		String hash = auth.getPasswordHash();

		PasswordEncoder passwordEncoder = this.userService.getPasswordEncoder();
		// matches checks the raw password against the stored hash using the encoder's own scheme.
		boolean match = passwordEncoder.matches(password, hash);
		if (!match)
		{
            if (logger.isDebugEnabled())
            {
                logger.debug("Invalid credentials supplied for " + tenantAndUser);
            }
			throw new BadCredentialsException("Bad credentials");
		}

		// 5 is only the starting capacity; every role the user has is added.
		Collection<GrantedAuthority> grantedAuthorities = new ArrayList<>(5);
		for (String role : auth.getRoles())
		{
			grantedAuthorities.add(new SimpleGrantedAuthority(role));
		}

		/*
		 * Build the authentication result and make the user's context current.
		 */
		UsernamePasswordAuthenticationToken result = new UsernamePasswordAuthenticationToken(
				auth.getId(),
				authentication.getCredentials(),
				grantedAuthorities);

		// A second context is built, this time carrying the user's details, for the service calls
		// that follow on this thread.
		ctx = new ServiceCallContext(schema, tenant, auth);

		// clear drops any contexts already on this thread, so the user's context is the only one,
		// and it stays there after this method returns.
		ServiceCallContextHolder.clear();
		ServiceCallContextHolder.push(ctx);

		if (logger.isDebugEnabled())
		{
			logger.debug("Successfully authenticated '" + tenantAndUser + "' with roles " + auth.getRoles());
		}
		return result;
	}
}

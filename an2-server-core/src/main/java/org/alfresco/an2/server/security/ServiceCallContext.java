/*
 * An immutable value naming the schema, tenant and authenticated user for one service call;
 * ServiceCallContextHolder keeps these per thread. A single shared system context, in the an2
 * schema and the system tenant, holds only the system administrator role and is used for internal
 * calls.
 */
package org.alfresco.an2.server.security;

import java.util.Collections;

import org.alfresco.an2.api.ApiConstants;
import org.alfresco.an2.spi.security.UserServiceSPI;

public class ServiceCallContext
{
	private static final ServiceCallContext CTX_SYSTEM = new ServiceCallContext(
			ApiConstants.SCHEMA_AN2, ApiConstants.TENANT_SYSTEM,
			new UserServiceSPI.UserAuthenticationDetails(ApiConstants.TENANT_SYSTEM, "id-n/a", "version-n/a", ApiConstants.USER_SYSTEM, "hash", Collections.singleton(ApiConstants.ROLE_SYS_ADMIN)));

	public static ServiceCallContext getSystemContext()
	{
		return CTX_SYSTEM;
	}

	private final String schema;
	private final String tenant;

	private final UserServiceSPI.UserAuthenticationDetails userAuth;

	public ServiceCallContext(String schema, String tenant, UserServiceSPI.UserAuthenticationDetails userAuth)
	{
		// Schema and tenant are required, but userAuth may be null, as when the authentication
		// provider builds a context to look up a user.
		if (schema == null || tenant == null)
		{
			throw new IllegalArgumentException();
		}
		else
		{
			this.schema = schema;
			this.tenant = tenant;
			this.userAuth = userAuth;
		}
		// The reserved default tenant is refused after the fields are set, so the caller never
		// receives the object.
		if (tenant.equals(ApiConstants.TENANT_DEFAULT))
		{
			throw new IllegalArgumentException("The tenant '-default-' is reserved.");
		}

	}
	@Override
	public String toString()
	{
		return "ServiceCallContext [schema=" + schema + ", tenant=" + tenant
				+ ", userAuth=" + userAuth + "]";
	}
	public String getSchema()
	{
		return this.schema;
	}
	public String getTenant()
	{
		return this.tenant;
	}
	public UserServiceSPI.UserAuthenticationDetails getUserAuth()
	{
		return userAuth;
	}
}

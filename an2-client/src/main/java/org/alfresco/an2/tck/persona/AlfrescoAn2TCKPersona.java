/*
 * Bundles one user's credentials, roles and groups with the service clients that act as that user.
 * The versions, schema and tenant clients are built eagerly with the persona's own tenant. User
 * and group clients are built on first request for each asTenant and then cached, so one persona
 * can work inside several tenants. close shuts down the clients the persona holds, and the created
 * flag is left for callers to set.
 */
package org.alfresco.an2.tck.persona;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.alfresco.an2.client.schema.SchemaServiceClient;
import org.alfresco.an2.client.security.GroupServiceClient;
import org.alfresco.an2.client.security.UserServiceClient;
import org.alfresco.an2.client.tenant.TenantServiceClient;
import org.alfresco.an2.client.versions.VersionsClient;
import org.alfresco.an2.tck.AlfrescoAn2TCKConstants;

/**
 * The AlfrescoAn2TCKPersona class encapsulates the client access that any
 * particulat persona would have and is used within each test scenario.
 *
 * Note that there are two levels of tenant associated with each persona: The tenant
 * always refers to the tenant, and asTenant refers to the tenant that the session
 * will login within.
 *
 */
public class AlfrescoAn2TCKPersona implements AlfrescoAn2TCKConstants
{
	private final String tenant;
	private final String username;
	private final String password;
	private final Set<String> roles;
	private final Set<String> groups;
	private final VersionsClient versionsClient;
	private final SchemaServiceClient schemaServiceClient;
	private final TenantServiceClient tenantServiceClient;
	/**
	 * Keyed by asTenant, the tenant a session logs in within; HashMap accepts a null key, so null
	 * gets its own client.
	 */
	private final Map<String,UserServiceClient> userServiceClients;
	private final Map<String,GroupServiceClient> groupServiceClients;
	private boolean created = false;

	public AlfrescoAn2TCKPersona(String tenant, String username, String password, Set<String> roles, Set<String> groups)
	{
		this.tenant = tenant;
		this.username = username;
		this.password = password;
		this.roles = Collections.unmodifiableSet(roles);
		this.groups = Collections.unmodifiableSet(groups);
		// All three eager clients share the base URL from the constants and the persona's home
		// tenant and credentials.
		this.versionsClient = new VersionsClient(URL, tenant, username, password);
		this.schemaServiceClient = new SchemaServiceClient(URL, tenant, username, password);
		this.tenantServiceClient = new TenantServiceClient(URL, tenant, username, password);
		this.userServiceClients = new HashMap<>(5);
		this.groupServiceClients = new HashMap<>(5);
	}

	/**
	 * Closes the three eager clients first, then each cached user and group client; the caches
	 * themselves are not cleared.
	 */
	public synchronized void close()
	{
		versionsClient.close();
		schemaServiceClient.close();
		tenantServiceClient.close();
		for (UserServiceClient userServiceClient : userServiceClients.values()) {
			userServiceClient.close();
		}
		for (GroupServiceClient groupServiceClient : groupServiceClients.values()) {
			groupServiceClient.close();
		}
	}

	public synchronized VersionsClient getVersionsClient()
	{
		return versionsClient;
	}

	public synchronized SchemaServiceClient getSchemaServiceClient()
	{
		return schemaServiceClient;
	}

	public synchronized TenantServiceClient getTenantServiceClient()
	{
		return tenantServiceClient;
	}

	/**
	 * Returns the cached client for asTenant if present, else builds one that carries both the
	 * home tenant and asTenant. For example, a "-system-" persona asking for Tenant-01 gets a
	 * client holding both names.
	 */
	public synchronized UserServiceClient getUserServiceClient(String asTenant)
	{
		UserServiceClient userServiceClient = userServiceClients.get(asTenant);
		if (userServiceClient != null) {
			return userServiceClient;
		}
		userServiceClient = new UserServiceClient(URL, tenant, username, password, asTenant);
		userServiceClients.put(asTenant, userServiceClient);
		return userServiceClient;
	}

	/**
	 * Uses the same lookup-then-create caching as getUserServiceClient, keyed by asTenant.
	 */
	public GroupServiceClient getGroupServiceClient(String asTenant)
	{
		GroupServiceClient groupServiceClient = groupServiceClients.get(asTenant);
		if (groupServiceClient != null) {
			return groupServiceClient;
		}
		groupServiceClient = new GroupServiceClient(URL, tenant, username, password, asTenant);
		groupServiceClients.put(asTenant, groupServiceClient);
		return groupServiceClient;
	}

	public String getTenant()
	{
		return tenant;
	}

	public String getUsername()
	{
		return username;
	}

	public String getPassword()
	{
		return password;
	}

	public Set<String> getRoles()
	{
		return roles;
	}

	public Set<String> getGroups()
	{
		return groups;
	}

	public synchronized boolean isCreated()
	{
		return created;
	}

	public synchronized void setCreated(boolean created)
	{
		this.created = created;
	}
}

/*
 * Holds one group's tenant, name and roles as fixed values, plus a created flag. The flag's
 * accessors are synchronized, so threads sharing the group see its latest value.
 */
package org.alfresco.an2.tck.group;

import java.util.Collections;
import java.util.Set;

import org.alfresco.an2.tck.AlfrescoAn2TCKConstants;

/**
 * The AlfrescoAn2TCKGroup class represents a group of users within a tenant.
 *
 */
public class AlfrescoAn2TCKGroup implements AlfrescoAn2TCKConstants
{
	private final String tenant;
	private final String group;
	private final Set<String> roles;
	private boolean created = false;

	public AlfrescoAn2TCKGroup(String tenant, String group, Set<String> roles)
	{
		this.tenant = tenant;
		this.group = group;
		// The role set is wrapped read-only, not copied, so later changes to the caller's set
		// still show through getRoles.
		this.roles = Collections.unmodifiableSet(roles);
	}

	public String getTenant()
	{
		return tenant;
	}

	public String getGroup()
	{
		return group;
	}

	public Set<String> getRoles()
	{
		return roles;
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

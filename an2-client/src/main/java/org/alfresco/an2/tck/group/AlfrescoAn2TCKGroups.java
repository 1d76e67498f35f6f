/*
 * Lazily builds and caches one group per GroupKey and tenant in a two-level map (tenant, then key,
 * then group), so repeated requests return the same instance. Each GroupKey constant supplies the
 * name and roles for a new group. Both methods lock the factory, so concurrent callers cannot
 * create two groups for the same pair.
 */
package org.alfresco.an2.tck.group;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.alfresco.an2.tck.persona.AlfrescoAn2TCKPersonas;

/**
 * The AlfrescoAn2TCKGroups class is a factory for creating and returning
 * one group per key and tenant.
 *
 */
public class AlfrescoAn2TCKGroups
{
	public enum GroupKey {
		GROUP_ADMINISTRATORS {

			@Override
			public String getGroup() {
				return AlfrescoAn2TCKPersonas.GROUP_ADMINISTRATORS;
			}

			@Override
			public Set<String> getRoles() {
				return Collections.singleton("ROLE_ADMIN");
			}
		};

		public abstract String getGroup();
		public abstract Set<String> getRoles();
	}

	private final Map<String, Map<GroupKey, AlfrescoAn2TCKGroup>> groups = new HashMap<>(17);

	/**
	 * Creates the tenant's inner map on first use and keeps it for all later lookups.
	 */
	private synchronized Map<GroupKey, AlfrescoAn2TCKGroup> getPerTenantMap(String tenant) {
		Map<GroupKey, AlfrescoAn2TCKGroup> map = groups.get(tenant);
		if (map == null) {
			map = new HashMap<>(7);
			groups.put(tenant, map);
		}
		return map;
	}

	public synchronized AlfrescoAn2TCKGroup getGroup(GroupKey groupKey, String tenant) {
		// A null tenant and "-default-" are rejected before any map is touched, so neither ever
		// gets an entry.
		if (tenant == null || tenant.equals("-default-")) {
			throw new IllegalArgumentException();
		}
		Map<GroupKey, AlfrescoAn2TCKGroup> tenantMap = getPerTenantMap(tenant);
		AlfrescoAn2TCKGroup group = tenantMap.get(groupKey);
		if (group != null) {
			return group;
		}
		group = new AlfrescoAn2TCKGroup(tenant, groupKey.getGroup(), groupKey.getRoles());
		tenantMap.put(groupKey, group);
		return group;
	}
}

package org.alfresco.an2.tck.persona;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The AlfrescoAn2TCKPersonas class is a factory for creating and
 * returning personas.
 *
 * This class is designed to support the following model:
 *
 * 1. A particular persona is logged in as a particular user
 * 2. That particular user exists within a particular tenant or the system tenant
 * 3. That tenant or the system tenant resides within a particular schema
 *
 * A persona is described using the following variables:
 *
 * - TENANT, PERSONA, SUFFIX
 *
 * e.g. Tenant-01-SUFFIX and SallyUser-SUFFIX logged into Tenant-01-SUFFIX
 *  vs. Tenant-01-SUFFIX and SallyUser-SUFFIX logged into Tenant-02-SUFFIX
 *
 * TENANT may be Tenant-01-SUFFIX or be "-system-".
 * PERSONA is one of the PersonaKey values.
 * SUFFIX is a UUID generated when this factory is created.
 *
 */
public class AlfrescoAn2TCKPersonas
{
	/**
	 * Matches the group name used by GroupKey.GROUP_ADMINISTRATORS and by MICHAEL_ADMIN.getGroups.
	 */
	public static final String GROUP_ADMINISTRATORS = "Administrators";
	
	public enum PersonaKey {
		/**
		 * The built-in "admin" account has a fixed username and password set in the constructor,
		 * so getUsername and getPassword throw UnsupportedOperationException; getPersona can only
		 * reach this key through the "-system-" entry made at construction.
		 */
		DEFAULT_SYSADMIN {

			@Override
			public String getUsername(String suffix) {
				throw new UnsupportedOperationException();
			}

			@Override
			public String getPassword() {
				throw new UnsupportedOperationException();
			}

			@Override
			public Set<String> getRoles() {
				return Collections.singleton("ROLE_SYS_ADMIN");
			}

			@Override
			public Set<String> getGroups() {
				return Collections.emptySet();
			}
		},
		SALLY_SYSADMIN {

			@Override
			public String getUsername(String suffix) {
				// With the factory suffix, this gives a username such as "sally.sysadmin.<uuid>",
				// unique per factory.
				return "sally.sysadmin." + suffix;
			}

			@Override
			public String getPassword() {
				return "S@llySysadm1n";
			}

			@Override
			public Set<String> getRoles() {
				return Collections.singleton("ROLE_SYS_ADMIN");
			}

			@Override
			public Set<String> getGroups() {
				return Collections.emptySet();
			}
		},
		HARRY_ADMIN {

			@Override
			public String getUsername(String suffix) {
				return "harry.admin." + suffix;
			}

			@Override
			public String getPassword() {
				return "H@rryAdm1n";
			}

			@Override
			public Set<String> getRoles() {
				return Collections.singleton("ROLE_ADMIN");
			}

			@Override
			public Set<String> getGroups() {
				return Collections.emptySet();
			}
		},
		MICHAEL_ADMIN {

			@Override
			public String getUsername(String suffix) {
				return "michael.admin." + suffix;
			}

			@Override
			public String getPassword() {
				return "M1cha3lAdm1n";
			}

			@Override
			public Set<String> getRoles() {
				return Collections.singleton("ROLE_USER");
			}

			@Override
			public Set<String> getGroups() {
				return Collections.singleton(GROUP_ADMINISTRATORS);
			}
		},
		MAGGIE_USER {

			@Override
			public String getUsername(String suffix) {
				return "maggie.user." + suffix;
			}

			@Override
			public String getPassword() {
				return "M@ggieUs3r";
			}

			@Override
			public Set<String> getRoles() {
				return Collections.singleton("ROLE_USER");
			}

			@Override
			public Set<String> getGroups() {
				return Collections.emptySet();
			}
		};

		public abstract String getUsername(String suffix);
		public abstract String getPassword();
		public abstract Set<String> getRoles();
		public abstract Set<String> getGroups();
	}

	/**
	 * One suffix per factory, so every persona from it shares the suffix and separate factories
	 * never clash on usernames.
	 */
	private final String suffix = UUID.randomUUID().toString();
	private final Map<String, Map<PersonaKey, AlfrescoAn2TCKPersona>> personas = new HashMap<>(17);
	
	/**
	 * Seeds the "-system-" tenant so both system administrators exist before any lookup.
	 * SALLY_SYSADMIN is only described here; the user still has to be created on the server.
	 */
	public AlfrescoAn2TCKPersonas()
	{
		Map<PersonaKey, AlfrescoAn2TCKPersona> systemTenantMap = getPerTenantMap("-system-");
		AlfrescoAn2TCKPersona defaultSysadmin = new AlfrescoAn2TCKPersona(
				"-system-", "admin", "admin", Collections.singleton("ROLE_SYS_ADMIN"), Collections.<String>emptySet());
		systemTenantMap.put(PersonaKey.DEFAULT_SYSADMIN, defaultSysadmin);
		AlfrescoAn2TCKPersona sallySysadmin = new AlfrescoAn2TCKPersona(
				"-system-", PersonaKey.SALLY_SYSADMIN.getUsername(suffix), PersonaKey.SALLY_SYSADMIN.getPassword(), PersonaKey.SALLY_SYSADMIN.getRoles(), PersonaKey.SALLY_SYSADMIN.getGroups());
		systemTenantMap.put(PersonaKey.SALLY_SYSADMIN, sallySysadmin);
	}

	/**
	 * Closes the personas but keeps them in the map, so the factory should not be used after this.
	 */
	public synchronized void close() {
		for (Map.Entry<String, Map<PersonaKey, AlfrescoAn2TCKPersona>> personaEntry : personas.entrySet()) {
			for (AlfrescoAn2TCKPersona persona : personaEntry.getValue().values()) {
				persona.close();
			}
		}
	}

	private synchronized Map<PersonaKey, AlfrescoAn2TCKPersona> getPerTenantMap(String tenant) {
		Map<PersonaKey, AlfrescoAn2TCKPersona> map = personas.get(tenant);
		if (map == null) {
			map = new HashMap<>(7);
			personas.put(tenant, map);
		}
		return map;
	}

	/**
	 * Lazily creates one persona per key and tenant and caches it. The same key in two tenants
	 * gives two personas with the same username, since the suffix is per factory. A null or
	 * "-default-" tenant throws IllegalArgumentException.
	 */
	public synchronized AlfrescoAn2TCKPersona getPersona(PersonaKey personaKey, String tenant) {
		if (tenant == null || tenant.equals("-default-")) {
			throw new IllegalArgumentException();
		}
		Map<PersonaKey, AlfrescoAn2TCKPersona> tenantMap = getPerTenantMap(tenant);
		AlfrescoAn2TCKPersona persona = tenantMap.get(personaKey);
		if (persona != null) {
			return persona;
		}
		persona = new AlfrescoAn2TCKPersona(
				tenant, personaKey.getUsername(suffix), personaKey.getPassword(), personaKey.getRoles(), personaKey.getGroups());
		tenantMap.put(personaKey, persona);
		return persona;
	}
}

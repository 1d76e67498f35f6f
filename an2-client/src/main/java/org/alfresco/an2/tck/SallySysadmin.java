/*
 * JUnit tests that act as a system-tenant sysadmin persona. Before each test, a new persona
 * factory is built and its default sysadmin creates Sally's user with ROLE_SYS_ADMIN. After each
 * test, the factory closes the clients of every persona it holds. The tenant test uses Sally's own
 * clients to make sure a schema exists and then creates a uniquely named tenant in it.
 */
package org.alfresco.an2.tck;

import java.util.Collections;
import java.util.UUID;

import org.alfresco.an2.api.schema.SchemaExistsException;
import org.alfresco.an2.client.schema.SchemaServiceClient;
import org.alfresco.an2.client.security.UserServiceClient;
import org.alfresco.an2.client.tenant.TenantServiceClient;
import org.alfresco.an2.tck.persona.AlfrescoAn2TCKPersona;
import org.alfresco.an2.tck.persona.AlfrescoAn2TCKPersonas;
import org.alfresco.an2.tck.persona.AlfrescoAn2TCKPersonas.PersonaKey;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Sally Sysadmin is an Administrator in the system tenant and can administer
 * the entire system.
 */
public class SallySysadmin implements AlfrescoAn2TCKConstants
{
	private AlfrescoAn2TCKPersonas personas;

	@Before
	public void createPersonas()
	{
		// A fresh factory draws a new random suffix, so each test creates a differently named
		// Sally user.
		personas = new AlfrescoAn2TCKPersonas();
		AlfrescoAn2TCKPersona defaultSysadmin = personas.getPersona(PersonaKey.DEFAULT_SYSADMIN, "-system-");
		UserServiceClient usc = defaultSysadmin.getUserServiceClient(null);
		AlfrescoAn2TCKPersona sallySysadmin = personas.getPersona(PersonaKey.SALLY_SYSADMIN, "-system-");
		String sallySysadminUser = sallySysadmin.getUsername();
		String sallySysadminPwd = sallySysadmin.getPassword();
		// Sally must exist before a test logs in as her, so the default sysadmin's credentials are
		// used to create her.
		usc.createUser(sallySysadminUser, sallySysadminPwd, Collections.singleton("ROLE_SYS_ADMIN"));
	}

	@After
	public void destroyPersonas()
	{
		personas.close();
	}

	@Test
	public void basic()
	{
		// NOP
	}

	@Test
	public void create_a_new_tenant_Tenant01_in_schema_s01()
	{
		AlfrescoAn2TCKPersona sallySysadmin = personas.getPersona(PersonaKey.SALLY_SYSADMIN, "-system-");
		SchemaServiceClient ssc = sallySysadmin.getSchemaServiceClient();
		TenantServiceClient tsc = sallySysadmin.getTenantServiceClient();
		try {
			ssc.createSchema(SCHEMA_01);
		} catch (SchemaExistsException see) {
			// We don't care, we'll use an existing schema.
		}
		// The random UUID suffix keeps each tenant name distinct from tenants left behind by
		// earlier runs.
		String tenant = TENANT_01 + "-" + UUID.randomUUID();
		tsc.createTenant(tenant, SCHEMA_01);
	}
}

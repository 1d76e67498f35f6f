/*
 * Test cases for the Maggie User persona. Before each test, the default system administrator makes
 * sure that schema s01 and Tenant-01 exist and then creates Maggie on Tenant-01 with her persona's
 * username, password and roles. The persona registry is closed after each test. The only test is
 * empty, so a run passes whenever this setup succeeds.
 */
package org.alfresco.an2.tck;

import org.alfresco.an2.client.security.UserServiceClient;
import org.alfresco.an2.tck.persona.AlfrescoAn2TCKPersona;
import org.alfresco.an2.tck.persona.AlfrescoAn2TCKPersonas;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Test cases for the Maggie User persona on Tenant-01.
 */
public class MaggieUser implements AlfrescoAn2TCKConstants
{
    private AlfrescoAn2TCKPersonas personas;
    private AlfrescoAn2TCKPersona maggie;
    
    @Before
    public void createPersonas()
    {
        // Create the persona personas registry.
        personas = new AlfrescoAn2TCKPersonas();
        
        // Create the tenant if it doesn't already exist.
        AlfrescoAn2TCKPersona defaultSysadmin = 
                        personas.getPersona(AlfrescoAn2TCKPersonas.PersonaKey.DEFAULT_SYSADMIN, 
                                            "-system-");
        // The tenant is ensured first, because Maggie is created in it on the next step.
        DefaultSysadmin.createTenant(defaultSysadmin, SCHEMA_01, TENANT_01);

        // Create the user on the tenant
        UserServiceClient usc = defaultSysadmin.getUserServiceClient(TENANT_01);
        maggie = personas.getPersona(AlfrescoAn2TCKPersonas.PersonaKey.MAGGIE_USER, 
                                     TENANT_01);
        // Maggie is created through the system administrator's client bound to TENANT_01 rather
        // than through her own persona.
        usc.createUser(maggie.getUsername(), maggie.getPassword(), 
                       maggie.getRoles());
    }
    
    @After
    public void destroyPersonas()
    {
        personas.close();
    }

    @Test
    public void basic()
    {
        
    }
}

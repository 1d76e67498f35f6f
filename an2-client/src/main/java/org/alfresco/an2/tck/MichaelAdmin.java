/*
 * Test setup for Michael, an administrator on Tenant-01. Before each test, the default system
 * administrator ensures that schema s01 and Tenant-01 exist, creates Michael, ensures the
 * Administrators group exists and adds Michael to it. Both the group registry and the persona
 * registry are made before every test, but only the persona registry is closed afterwards. The
 * only test is empty, so it passes when this setup succeeds.
 */
package org.alfresco.an2.tck;

import org.alfresco.an2.client.security.GroupServiceClient;
import org.alfresco.an2.client.security.UserServiceClient;
import org.alfresco.an2.tck.group.AlfrescoAn2TCKGroup;
import org.alfresco.an2.tck.group.AlfrescoAn2TCKGroups;
import org.alfresco.an2.tck.persona.AlfrescoAn2TCKPersona;
import org.alfresco.an2.tck.persona.AlfrescoAn2TCKPersonas;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MichaelAdmin implements AlfrescoAn2TCKConstants
{
    private AlfrescoAn2TCKGroups groups;
    private AlfrescoAn2TCKPersonas personas;
    private AlfrescoAn2TCKPersona michael;
    
    @Before
    public void createPersonas()
    {
        // Create the group personas registry.
        groups = new AlfrescoAn2TCKGroups();
        
        // Create the persona personas registry.
        personas = new AlfrescoAn2TCKPersonas();
        
        // Create the tenant if it doesn't already exist.
        AlfrescoAn2TCKPersona defaultSysadmin = 
                        personas.getPersona(AlfrescoAn2TCKPersonas.PersonaKey.DEFAULT_SYSADMIN, 
                                            "-system-");
        DefaultSysadmin.createTenant(defaultSysadmin, SCHEMA_01, TENANT_01);

        // Create the admin user on the tenant
        UserServiceClient usc = defaultSysadmin.getUserServiceClient(TENANT_01);
        michael = personas.getPersona(AlfrescoAn2TCKPersonas.PersonaKey.MICHAEL_ADMIN, 
                                    TENANT_01);
        usc.createUser(michael.getUsername(), michael.getPassword(), 
                       michael.getRoles());
        
        AlfrescoAn2TCKGroup administrators = 
                            groups.getGroup(AlfrescoAn2TCKGroups.GroupKey.GROUP_ADMINISTRATORS, 
                                            TENANT_01);
        // createGroup skips the call when this group object is already marked as created, and it
        // ignores GroupExistsException. The step therefore works whether or not the group is
        // already on the server.
        DefaultSysadmin.createGroup(defaultSysadmin, TENANT_01, administrators);
        
        GroupServiceClient gsc = defaultSysadmin.getGroupServiceClient(TENANT_01);
        // The membership uses the group name held by the registry entry, so it matches the group
        // ensured just above.
        gsc.addUserToGroup(administrators.getGroup(), michael.getUsername());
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

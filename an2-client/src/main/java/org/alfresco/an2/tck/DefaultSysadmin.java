/*
 * Test cases that run as the default system administrator in the "-system-" tenant, plus two
 * static helpers that other TCK classes call from their setup. createTenant and createGroup make
 * sure a schema, tenant or group exists, and they treat "already exists" exceptions as success so
 * that repeated runs against the same server do not fail. Before each test a new
 * AlfrescoAn2TCKPersonas registry is made, and it is closed afterwards. Personas are looked up in
 * the registry by key and tenant, and they supply the service clients.
 */
package org.alfresco.an2.tck;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.alfresco.an2.api.schema.SchemaExistsException;
import org.alfresco.an2.api.security.GroupExistsException;
import org.alfresco.an2.api.tenant.TenantExistsException;
import org.alfresco.an2.client.schema.SchemaServiceClient;
import org.alfresco.an2.client.security.GroupServiceClient;
import org.alfresco.an2.client.security.UserServiceClient;
import org.alfresco.an2.client.tenant.TenantServiceClient;
import org.alfresco.an2.client.versions.VersionsClient;
import org.alfresco.an2.rest.versions.ApiVersionPojo;
import org.alfresco.an2.tck.group.AlfrescoAn2TCKGroup;
import org.alfresco.an2.tck.persona.AlfrescoAn2TCKPersona;
import org.alfresco.an2.tck.persona.AlfrescoAn2TCKPersonas;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Test cases for initial create of schema, tenant and admin.
 */
public class DefaultSysadmin implements AlfrescoAn2TCKConstants
{
    private AlfrescoAn2TCKPersonas personas;
    
    /**
     * The schema is created first because the tenant is then created against it. Both steps accept
     * an object that already exists, so every test setup can call this method.
     */
    public static final void createTenant(AlfrescoAn2TCKPersona defaultSysadmin, 
                                          String schema, 
                                          String tenant)
    {
        SchemaServiceClient ssc = defaultSysadmin.getSchemaServiceClient();
        TenantServiceClient tsc = defaultSysadmin.getTenantServiceClient();
        
        try
        {
            ssc.createSchema(schema);
        }
        catch(SchemaExistsException e)
        {
            // The schema already exists. Fall through...
        }
        
        try
        {
            tsc.createTenant(tenant, schema);
        }
        catch(TenantExistsException e)
        {
            // The tenant already exists. Fall through...
        }
    }
    
    /**
     * The group's created flag makes repeat calls return early. The flag is set only after a
     * successful create, so a GroupExistsException leaves it false and the next call tries again.
     */
    public static final void createGroup(AlfrescoAn2TCKPersona defaultSysadmin, 
                                         String tenant, 
                                         AlfrescoAn2TCKGroup group)
    {
        if(group.isCreated()) return;

        GroupServiceClient gsc = defaultSysadmin.getGroupServiceClient(tenant);
        try
        {
            gsc.createGroup(group.getGroup(), group.getRoles());
            group.setCreated(true);
        }
        catch(GroupExistsException e)
        {
            // Group already exists. Fall through...
        }
    }
    
    @Before
    public void createPersonas()
    {
        personas = new AlfrescoAn2TCKPersonas();
    }
    
    @After
    public void destroyPersonas()
    {
        // Closed after every test, pairing with the registry made in createPersonas.
        personas.close();
    }

    @Test
    public void basic()
    {
        
    }

    @Test
    public void get_a_list_of_available_API_versions()
    {
        AlfrescoAn2TCKPersona defaultSysadmin = 
                        personas.getPersona(AlfrescoAn2TCKPersonas.PersonaKey.DEFAULT_SYSADMIN, 
                                            "-system-");
        
        // The versions client comes from the persona obtained for the "-system-" tenant.
        VersionsClient vc = defaultSysadmin.getVersionsClient();
        List<ApiVersionPojo> versions = vc.getVersions();
        Assert.assertTrue("There must be at least one version of the API", versions.size()>0);

        Date now = new Date();
        // Starts at Integer.MAX_VALUE, so the first version always passes the descending check.
        int lastVersion = Integer.MAX_VALUE;
        for(ApiVersionPojo version: versions)
        {
            int versionIteration = version.getVersion();
            // The check is strictly less-than, so repeated numbers also fail. For example,
            // versions 3, 2, 1 pass, but 3, 3 fails on the second entry.
            Assert.assertTrue("Version numbers must be descending", versionIteration < lastVersion);
            
            Date since = version.getSince();
            // A since date equal to now also fails, because compareTo must return a negative
            // value.
            Assert.assertTrue("The API version can only have come into existence in the past",
                              since.compareTo(now) < 0);
            
            lastVersion = versionIteration;
        }
        
        // The list was just checked to be descending, so the first entry is the newest version,
        // and it must have no expiry date.
        ApiVersionPojo version = versions.get(0);
        Date expires = version.getExpires();
        Assert.assertNull("The most recent API version cannot have expired", expires);
    }

    @Test
    public void create_a_new_system_administrator_Sally_Sysadmin()
    {
        AlfrescoAn2TCKPersona defaultSysadmin = 
                        personas.getPersona(AlfrescoAn2TCKPersonas.PersonaKey.DEFAULT_SYSADMIN, 
                                            "-system-");
        // A null tenant is passed for the user client, and the persona itself was obtained for
        // "-system-".
        UserServiceClient usc = defaultSysadmin.getUserServiceClient(null);
        
        AlfrescoAn2TCKPersona sallySysadmin = 
                        personas.getPersona(AlfrescoAn2TCKPersonas.PersonaKey.SALLY_SYSADMIN, 
                                            "-system-");
        String sallySysadminUser = sallySysadmin.getUsername();
        String sallySysadminPwd = sallySysadmin.getPassword();
        
        // Sally gets ROLE_SYS_ADMIN as a single-element set. Harry, in the next test, gets
        // ROLE_ADMIN the same way.
        usc.createUser(sallySysadminUser, sallySysadminPwd, 
                       Collections.singleton("ROLE_SYS_ADMIN"));
    }

    @Test
    public void create_a_new_administrator_Harry_Admin()
    {
        AlfrescoAn2TCKPersona defaultSysadmin = 
                        personas.getPersona(AlfrescoAn2TCKPersonas.PersonaKey.DEFAULT_SYSADMIN, 
                                            "-system-");
        UserServiceClient usc = defaultSysadmin.getUserServiceClient(null);
        
        AlfrescoAn2TCKPersona harryAdmin = 
                        personas.getPersona(AlfrescoAn2TCKPersonas.PersonaKey.HARRY_ADMIN, 
                                            "-system-");
        String harryAdminUser = harryAdmin.getUsername();
        String harryAdminPwd = harryAdmin.getPassword();
        
        usc.createUser(harryAdminUser, harryAdminPwd, 
                       Collections.singleton("ROLE_ADMIN"));
    }
}

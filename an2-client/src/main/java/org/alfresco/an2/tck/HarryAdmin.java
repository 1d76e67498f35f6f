/*
 * Test cases that run as Harry, an administrator on Tenant-01. Before each test, the default
 * system administrator makes sure that schema s01 and Tenant-01 exist and then creates Harry there
 * with his persona's roles. Each test then uses Harry's clients to create users and groups, add
 * and remove members, rename a user, and page through a large group membership. The persona
 * registry is made before each test and closed afterwards.
 */
package org.alfresco.an2.tck;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.alfresco.an2.api.paging.PageData;
import org.alfresco.an2.api.paging.PageRequest;
import org.alfresco.an2.api.security.GroupMemberExistsException;
import org.alfresco.an2.api.security.GroupService;
import org.alfresco.an2.api.security.UserExistsException;
import org.alfresco.an2.api.security.UserService;
import org.alfresco.an2.client.security.GroupServiceClient;
import org.alfresco.an2.client.security.UserServiceClient;
import org.alfresco.an2.tck.persona.AlfrescoAn2TCKPersona;
import org.alfresco.an2.tck.persona.AlfrescoAn2TCKPersonas;
import org.alfresco.an2.util.TestData;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class HarryAdmin implements AlfrescoAn2TCKConstants
{
    private AlfrescoAn2TCKPersonas personas;
    /**
     * Set in createPersonas before every test, and every test acts through this persona's clients.
     */
    private AlfrescoAn2TCKPersona harry;
    
    @Before
    public void createPersonas()
    {
        // Create the persona personas registry.
        personas = new AlfrescoAn2TCKPersonas();
        
        // Create the tenant if it doesn't already exist.
        AlfrescoAn2TCKPersona defaultSysadmin = 
                        personas.getPersona(AlfrescoAn2TCKPersonas.PersonaKey.DEFAULT_SYSADMIN, 
                                            "-system-");
        // This must run before Harry is created, because he is added to this tenant.
        DefaultSysadmin.createTenant(defaultSysadmin, SCHEMA_01, TENANT_01);

        // Create the admin user on the tenant
        UserServiceClient usc = defaultSysadmin.getUserServiceClient(TENANT_01);
        harry = personas.getPersona(AlfrescoAn2TCKPersonas.PersonaKey.HARRY_ADMIN, 
                                    TENANT_01);
        // Harry is created through the system administrator's client bound to TENANT_01, because
        // Harry's own account does not exist yet at this point.
        usc.createUser(harry.getUsername(), harry.getPassword(), 
                       harry.getRoles());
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
    
    @Test
    public void create_a_new_user_Maggie_User()
    {
        AlfrescoAn2TCKPersona maggie = 
                    personas.getPersona(AlfrescoAn2TCKPersonas.PersonaKey.MAGGIE_USER, TENANT_01);
        // Harry's persona was looked up for TENANT_01, and throughout these tests his clients are
        // obtained with a null tenant argument.
        UserServiceClient usc = harry.getUserServiceClient(null);
        usc.createUser(maggie.getUsername(), maggie.getPassword(), 
                       maggie.getRoles());
    }
    
    @Test
    public void create_a_new_group_Administrators()
    {
        // The group name comes from TestData, and each group test creates the group before using
        // it.
        String group = TestData.getTestGroup();
        GroupServiceClient gsc = harry.getGroupServiceClient(null);
        gsc.createGroup(group, Collections.singleton("ROLE_ADMIN"));
    }
    
    @Test
    public void add_Michael_Admin_to_group_Administrators()
    {
        String group = TestData.getTestGroup();
        GroupServiceClient gsc = harry.getGroupServiceClient(null);
        gsc.createGroup(group, Collections.singleton("ROLE_ADMIN"));
        UserServiceClient usc = harry.getUserServiceClient(null);
        AlfrescoAn2TCKPersona michael = personas.getPersona(AlfrescoAn2TCKPersonas.PersonaKey.MICHAEL_ADMIN, 
                            TENANT_01);
        usc.createUser(michael.getUsername(), michael.getPassword(), 
                       michael.getRoles());
        // Michael is created first, so the membership refers to an existing user.
        gsc.addUserToGroup(group, michael.getUsername());
    }

    
    @Test
    public void remove_Michael_Admin_from_group_Administrators()
    {
        String group = TestData.getTestGroup();
        GroupServiceClient gsc = harry.getGroupServiceClient(null);
        gsc.createGroup(group, Collections.singleton("ROLE_ADMIN"));
        UserServiceClient usc = harry.getUserServiceClient(null);
        AlfrescoAn2TCKPersona michael = personas.getPersona(AlfrescoAn2TCKPersonas.PersonaKey.MICHAEL_ADMIN, 
                                                            TENANT_01);
        usc.createUser(michael.getUsername(), michael.getPassword(), 
                       michael.getRoles());
        gsc.addUserToGroup(group, michael.getUsername());
        // The removal directly follows the add, so both calls are exercised on the same member.
        gsc.removeUserFromGroup(group, michael.getUsername());
    }
    
    @Test
    public void change_Maggie_User_username()
    {
        AlfrescoAn2TCKPersona maggie = 
                                personas.getPersona(AlfrescoAn2TCKPersonas.PersonaKey.MAGGIE_USER, 
                                                    TENANT_01);
        
        // A random UUID suffix gives a new username that differs from any name left by an earlier
        // run.
        String maggieNew = maggie.getUsername()+ "." + UUID.randomUUID();

        UserServiceClient usc = harry.getUserServiceClient(null);
        usc.createUser(maggie.getUsername(), maggie.getPassword(), 
                       maggie.getRoles());

        UserService.UserDetails before = usc.getUser(maggie.getUsername());
        // The version read by getUser is passed back with the rename, so the update is tied to the
        // state just read.
        usc.updateUser(maggie.getUsername(), before.getVersion(), maggieNew);
        UserService.UserDetails after = usc.getUser(maggieNew);
        Assert.assertNotNull(after);
        // The id and roles are unchanged after the rename, which shows that the existing user was
        // renamed rather than a new user created.
        Assert.assertEquals(before.getId(), after.getId());
        Assert.assertEquals(before.getRoles(), after.getRoles());
    }
    
    @Test
    public synchronized void list_the_members_of_group_Administrators() throws Exception
    {
        String group = TestData.getTestGroup();
        GroupServiceClient gsc = harry.getGroupServiceClient(null);
        gsc.createGroup(group, Collections.singleton("ROLE_ADMIN"));
        UserServiceClient usc = harry.getUserServiceClient(null);
        AlfrescoAn2TCKPersona michael = personas.getPersona(AlfrescoAn2TCKPersonas.PersonaKey.MICHAEL_ADMIN, 
                                                            TENANT_01);
        /**
         * Create a 1000 users!
         */
        Set<String> orderedUsers = new TreeSet<>();
        // Holds the first ten usernames. They are removed at the end to check that the member
        // count drops to 990.
        String[] usersToRemove = new String[10];
        for(int i=0; i<1000; i++)
        {
            // %03d zero-pads the index, so string order matches numeric order. Index 7 gives
            // "-007", which sorts before "-010".
            String username = String.format("%s-%03d", michael.getUsername(), i);
            orderedUsers.add(username);
            if(i < 10) usersToRemove[i] = username;
            // Both user creation and group membership accept entries that already exist, so the
            // loop works on a tenant where an earlier run already made some of these users.
            try
            {
                /**
                 * Since we can run these tests repeatedly on the same tenant
                 * it is probable that some users will already exist.
                 */
                usc.createUser(username, michael.getPassword(), 
                               michael.getRoles());
            }
            catch(UserExistsException e)
            {
                // Ignore.
            }
            try
            {
                gsc.addUserToGroup(group, username);
            }
            catch(GroupMemberExistsException e)
            {
                // Ignore.
            }
        }
        
        /**
         * We now have 1000 users in the group. Verify that the users come back
         * in the correct order and that we can use the next page state
         * repeatedly to page through the collection.
         */
        String lastUser = "aaaaa";
        // Records every username seen. add returns false on a repeat, which fails the duplicate
        // assertion.
        Set<String> foundUsers = new TreeSet<>();
        String nextPageState = null;
        // Eleven pages of 100 cover the 1000 members with one request to spare, and the loop stops
        // early as soon as the next-page state is null.
        for(int i = 0; i < 11; i++)
        {
            PageRequest pr = new PageRequest(100, nextPageState);
            PageData<GroupService.GroupMembership> groupMembersPage = gsc.getGroupMembers(group, pr);
            for(GroupService.GroupMembership groupMembership: groupMembersPage)
            {
                Assert.assertEquals("Group name not correct", group, 
                                    groupMembership.getGroup());
                String username = groupMembership.getUser();
                Assert.assertTrue("User " + username + " has already been listed.", 
                                  foundUsers.add(username));
                // Usernames must strictly increase across all pages, which shows that paging keeps
                // one sort order without going back or repeating. The first name must also sort
                // after the starting value "aaaaa".
                Assert.assertTrue("Users must be listed in order of their username. ", 
                                  username.compareTo(lastUser) > 0);
                lastUser = username;
            }
            
            /**
             * If last page has been reached break out of the loop.
             */
            nextPageState = groupMembersPage.getNextPageState();
            // A null next-page state marks the last page. Otherwise the state is passed to the
            // next PageRequest so that listing continues where this page ended.
            if(nextPageState == null) break;
        }
        // Expects the group to hold exactly the 1000 users added above.
        Assert.assertEquals("Did not find all the group members that we thought we had created. ", 
                            1000, foundUsers.size());
        
        /**
         * Finally, remove the top 10 and verify that the group membership
         * size goes to 990!
         */
        for(String userToRemove: usersToRemove)
        {
            // Removes the usernames with suffixes "-000" through "-009".
            gsc.removeUserFromGroup(group, userToRemove);
        }
        foundUsers.clear();
        nextPageState = null;
        // 990 members in pages of 50 need 20 pages (990 / 50 = 19.8, rounded up). The 21st
        // iteration allows one more request before the state turns null.
        for(int i = 0; i < 21; i++)
        {
            PageRequest pr = new PageRequest(50, nextPageState);
            PageData<GroupService.GroupMembership> groupMembersPage = gsc.getGroupMembers(group, pr);
            for(GroupService.GroupMembership groupMembership: groupMembersPage)
            {
                Assert.assertEquals("Group name not correct", group, 
                                    groupMembership.getGroup());
                String username = groupMembership.getUser();
                Assert.assertTrue("User " + username + " has already been listed.", 
                                  foundUsers.add(username));
            }
            
            /**
             * If last page has been reached break out of the loop.
             */
            nextPageState = groupMembersPage.getNextPageState();
            if(nextPageState == null) break;
        }
        // 1000 users added minus the 10 removed leaves 990.
        Assert.assertEquals("Did not find all the group members less the ones we removed. ", 
                            990, foundUsers.size());
    }
}

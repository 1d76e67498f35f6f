/*
 * Runs the group operations of GroupServiceClient against a live API: creating groups, adding and
 * removing members, detecting duplicate members, and listing members page by page in username
 * order. Groups are refused in -system-, so setup creates a schema, a tenant on that schema and an
 * admin inside the tenant before every test. It then leaves two shared clients signed in as that
 * admin. Most tests use those shared clients, while the unauthenticated and -system- tests build
 * their own. The last test renames a member through the user client and polls the group listing
 * until the new name shows up in order.
 */
package org.alfresco.an2.client.security;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.ws.rs.core.Response;

import org.alfresco.an2.api.ApiConstants;
import org.alfresco.an2.api.paging.PageData;
import org.alfresco.an2.api.paging.PageRequest;
import org.alfresco.an2.api.security.GroupMemberExistsException;
import org.alfresco.an2.api.security.GroupService;
import org.alfresco.an2.api.security.UserService;
import org.alfresco.an2.client.schema.SchemaServiceClient;
import org.alfresco.an2.client.tenant.TenantServiceClient;
import org.alfresco.an2.util.TestData;
import org.alfresco.an2.util.TestUtil;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Integration tests for {@link GroupServiceClient}
 */
public class GroupServiceIT {

    private String url = TestUtil.getTestApiUrl();
    private GroupServiceClient groupServiceClient;
    private UserServiceClient userServiceClient;

    @Before
    public void createTenantAdmin() {

        // The -system- tenant itself is not permitted to contain groups
        String schema = TestData.getTestSchema();
        // The order of setup steps matters: the tenant needs its schema to exist, and the tenant
        // admin needs the tenant.
        SchemaServiceClient sscSystem = new SchemaServiceClient(url, "-system-",
            "admin", "admin");
        sscSystem.createSchema(schema);

        String tenant = TestData.getTestTenant("GroupServiceIT", null);
        TenantServiceClient tscSystem = new TenantServiceClient(url, "-system-",
            "admin", "admin");
        // Signs in as the system admin but passes the new tenant as the last argument. The user it
        // creates is later used to sign in to that tenant, unlike the shared clients below, which
        // pass null.
        UserServiceClient uscTenant = new UserServiceClient(url, "-system-", "admin", "admin",
            tenant);
        String tenantAdmin = TestData.getTestUsername("GroupServiceIT", "");
        String tenantAdminPwd = TestData.getTestPassword();

        tscSystem.createTenant(tenant, schema);
        uscTenant.createUser(tenantAdmin, tenantAdminPwd, ApiConstants.ROLES_ADMIN);

        // Both shared clients act as the tenant admin inside the new tenant, so the tests that use
        // them work there rather than in -system-.
        groupServiceClient = new GroupServiceClient(url, tenant, tenantAdmin, tenantAdminPwd, null);
        userServiceClient = new UserServiceClient(url, tenant, tenantAdmin, tenantAdminPwd, null);
    }

    @Test
    public void testCreateUnauthenticated() {
        String group = TestData.getTestGroup();
        // bob/bobPwd are not expected to be valid credentials, so the message must carry
        // UNAUTHORIZED.
        GroupServiceClient gsc = new GroupServiceClient(url, "-system-", "bob", "bobPwd", null);
        try {
            gsc.createGroup(group, ApiConstants.ROLES_ADMIN);
            Assert.fail("Expected authentication failure.");
        } catch (RuntimeException e) {
            Assert.assertTrue(e.getMessage().contains("" + Response.Status.UNAUTHORIZED));
        }
    }

    /**
     * The -system- tenant itself is not permitted to contain groups
     */
    @Test
    public void testCreateInSystemTenant() {
        String group = TestData.getTestGroup();
        GroupServiceClient gsc = new GroupServiceClient(url, "-system-", "admin", "admin", null);
        try {
            // The system admin credentials are valid, yet the request should still be refused with
            // BAD_REQUEST because the target tenant is -system-.
            gsc.createGroup(group, Collections.singleton("ROLE_ADMIN"));
            Assert.fail("Expected to be kicked for trying to create a group in the -system- tenant.");
        } catch (RuntimeException e) {
            Assert.assertTrue("Unexpected error: " + e.getMessage(), e.getMessage().contains("" + Response.Status.BAD_REQUEST));
        }
    }

    @Test
    public void testCreateAdminGroup() {
        String group = TestData.getTestGroup();
        groupServiceClient.createGroup(group, ApiConstants.ROLES_ADMIN);
    }

    @Test
    public void testAddUserToGroup() {
        String group = TestData.getTestGroup();
        groupServiceClient.createGroup(group, ApiConstants.ROLES_ADMIN);

        String user = TestData.getTestUsername();
        String pwd = TestData.getTestPassword();
        userServiceClient.createUser(user, pwd, ApiConstants.ROLES_USER);

        groupServiceClient.addUserToGroup(group, user);
    }

    @Test
    public void testAddUserToGroup_Exists() {
        String group = TestData.getTestGroup();
        groupServiceClient.createGroup(group, ApiConstants.ROLES_ADMIN);

        String user = TestData.getTestUsername();
        String pwd = TestData.getTestPassword();
        userServiceClient.createUser(user, pwd, ApiConstants.ROLES_USER);
        // The first add succeeds. The second add of the same pair below must throw
        // GroupMemberExistsException, and its message must name both the group and the user.
        groupServiceClient.addUserToGroup(group, user);

        try {
            groupServiceClient.addUserToGroup(group, user);
            Assert.fail("Existing group member not detected.");
        } catch (GroupMemberExistsException e) {
            Assert.assertTrue(e.getMessage().contains(group));
            Assert.assertTrue(e.getMessage().contains(user));
        }
    }

    @Test
    public void testRemoveUserFromGroup() {
        String group = TestData.getTestGroup();
        groupServiceClient.createGroup(group, ApiConstants.ROLES_ADMIN);

        String user = TestData.getTestUsername();
        String pwd = TestData.getTestPassword();
        userServiceClient.createUser(user, pwd, ApiConstants.ROLES_USER);
        groupServiceClient.addUserToGroup(group, user);

        // Removes a member that was just added; the test passes as long as no exception is thrown.
        groupServiceClient.removeUserFromGroup(group, user);
    }

    @Test
    public void testGetGroupMembers_Unauthenticated() {
        String group = TestData.getTestGroup();
        GroupServiceClient gsc = new GroupServiceClient(url, "-system-", "bob", "bobPwd", null);
        try {
            gsc.getGroupMembers(group, PageRequest.PAGE_FIRST_10);
            Assert.fail("Expected authentication failure.");
        } catch (RuntimeException e) {
            Assert.assertTrue(e.getMessage().contains("" + Response.Status.UNAUTHORIZED));
        }
    }

    @Test
    public void testGetGroupMembers() {
        String group = TestData.getTestGroup();
        groupServiceClient.createGroup(group, ApiConstants.ROLES_ADMIN);
        // Eleven members read with a page size of 4 give pages of 4, 4 and 3. The short third page
        // is what ends the paging loop.
        for (int i = 0; i < 11; i++) {
            String user = TestData.getTestUsername();
            String pwd = TestData.getTestPassword();
            userServiceClient.createUser(user, pwd, ApiConstants.ROLES_USER);
            groupServiceClient.addUserToGroup(group, user);
        }

        // Paging...
        List<GroupService.GroupMembership> results = new ArrayList<>(11);
        // Lower bound for the order check. Every username must sort after the previous one,
        // starting above this seed, so the check fails if any page or any page boundary is out of
        // order.
        String checkOrder = "aaaaa";
        PageRequest pr = new PageRequest(4, null);
        // The loop is capped at 100 pages so that a paging state that never runs out cannot loop
        // forever. The normal exit is the return on a short page.
        for (int pageNum = 0; pageNum < 100; pageNum++) {
            PageData<GroupService.GroupMembership> page = groupServiceClient.getGroupMembers(group, pr);
            results.addAll(page.getData());

            for (GroupService.GroupMembership groupMembership : page) {
                // While in the API we often serve the username as allowable characters AND as
                // the ID, they are not necessarily the same.  So let's not confuse ID and Username.
                String user = groupMembership.getUser();

                Assert.assertTrue("Group members must be ordered by username by default. ", user.compareTo(checkOrder) > 0);
                checkOrder = user;
            }

            // An empty page is treated as an error: with 11 members the last page must be short
            // but not empty.
            if (page.size() == 0) {
                Assert.fail("Our last page should have had 3 results.  We are on page " + pageNum + ", which has " + page.size() + " results: " + page);
            } else if (page.size() > 4) {
                Assert.fail("We requested a page size of 4");
            } else if (page.size() < 4) {
                // we're done!
                Assert.assertEquals("All 11 members should have been listed.", 11, results.size());
                return;
            }

            // Passes the server's paging state forward, so the next request resumes after the last
            // member returned.
            pr = new PageRequest(4, page.getNextPageState());
        }
    }

    @Test
    public synchronized void testGetGroupMembers_UsernameChange() throws Exception {
        String group = TestData.getTestGroup();
        groupServiceClient.createGroup(group, ApiConstants.ROLES_ADMIN);
        // The names are added in reverse order, so the sorted read proves the listing is ordered
        // by username rather than by insertion. The fixed names rely on the tenant that setup
        // creates for this test.
        String[] users = new String[] {"CCC", "BBB", "AAA"}; // Note jammed in order
        for (String user : users) {
            String pwd = TestData.getTestPassword();
            userServiceClient.createUser(user, pwd, ApiConstants.ROLES_USER);
            groupServiceClient.addUserToGroup(group, user);
        }

        // Begin with an easily consumable page size
        PageRequest pr = new PageRequest(3, null);
        PageData<GroupService.GroupMembership> firstGet = groupServiceClient.getGroupMembers(group, pr);
        Assert.assertEquals("Incorrect number of results. ", 3, firstGet.size());
        Assert.assertEquals("AAA", firstGet.getData().get(0).getUser());
        Assert.assertEquals("BBB", firstGet.getData().get(1).getUser());
        Assert.assertEquals("CCC", firstGet.getData().get(2).getUser());

        // Rename AAA to ZZZ
        UserService.UserDetails userDetails = userServiceClient.getUser("AAA");
        // Renames AAA to ZZZ using AAA's current version. Under username order, the renamed member
        // moves from first place to last.
        userServiceClient.updateUser("AAA", userDetails.getVersion(), "ZZZ");

        // Within 10 seconds, we should see the change in the group
        for (int i = 0; i < 10; i++) {
            PageData<GroupService.GroupMembership> secondGet = groupServiceClient.getGroupMembers(group, pr);
            try {
                Assert.assertEquals("Incorrect number of results. ", 3, secondGet.size());
                Assert.assertEquals("BBB", secondGet.getData().get(0).getUser());
                Assert.assertEquals("CCC", secondGet.getData().get(1).getUser());
                Assert.assertEquals("ZZZ", secondGet.getData().get(2).getUser());
            } catch (AssertionError e) {
                if (i < 9) {
                    wait(1000);
                } else {
                    throw e;
                }
            }
        }
    }
}

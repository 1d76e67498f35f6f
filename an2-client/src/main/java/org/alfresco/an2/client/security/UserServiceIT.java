/*
 * Checks user management through UserServiceClient, using StatusServiceClient to show which role a
 * new user really holds. The tests cover refused logins, username format, uniqueness within a
 * tenant, creation inside a newly built tenant, and renaming with a version string for optimistic
 * checking. Almost every test signs in as the -system- admin and takes its usernames and passwords
 * from TestData.
 */
package org.alfresco.an2.client.security;

import java.util.Collections;

import javax.ws.rs.core.Response;

import org.alfresco.an2.api.ApiConstants;
import org.alfresco.an2.api.VersionCheckException;
import org.alfresco.an2.api.security.NoSuchUserException;
import org.alfresco.an2.api.security.UserExistsException;
import org.alfresco.an2.api.security.UserService;
import org.alfresco.an2.api.security.UsernameFormatException;
import org.alfresco.an2.api.status.StatusService;
import org.alfresco.an2.client.schema.SchemaServiceClient;
import org.alfresco.an2.client.status.StatusServiceClient;
import org.alfresco.an2.client.tenant.TenantServiceClient;
import org.alfresco.an2.util.TestData;
import org.alfresco.an2.util.TestUtil;
import org.junit.Assert;
import org.junit.Test;

/**
 * Integration tests for {@link UserServiceClient}
 */
public class UserServiceIT {

    private String url = TestUtil.getTestApiUrl();

    @Test
    public void testCreateUnauthenticated() {
        String user = TestData.getTestUsername();
        String pwd = TestData.getTestPassword();
        // bob/bobPwd are not expected to exist, so the create must be refused with UNAUTHORIZED in
        // the message.
        UserServiceClient usc = new UserServiceClient(url, "-system-", "bob", "bobPwd", null);
        try {
            usc.createUser(user, pwd, Collections.singleton("ROLE_ADMIN"));
            Assert.fail("Should not be able to create user unless you are admin.");
        } catch (RuntimeException e) {
            Assert.assertTrue(e.getMessage().contains("" + Response.Status.UNAUTHORIZED));
        }
    }

    @Test
    public void testCreateWrongTenant() {
        String user = TestData.getTestUsername();
        String pwd = TestData.getTestPassword();
        // The tenant name comes from TestData and is not created here, and the username and
        // password are invented, so the server should answer UNAUTHORIZED.
        UserServiceClient usc = new UserServiceClient(url, TestData.getTestTenant(), "testCreateWrongTenantusername",
            "testCreateWrongTenantpassword", null);
        try {
            usc.createUser(user, pwd, Collections.singleton("ROLE_ADMIN"));
            Assert.fail("The username/tenant combination should be wrong");
        } catch (RuntimeException e) {
            Assert.assertTrue("Unexpected error: " + e.getMessage(), e.getMessage().contains("" + Response.Status.UNAUTHORIZED));
        }
    }

    @Test(expected = UsernameFormatException.class)
    public void testCreate_Fail_InvalidUsername() {
        // A one-character username is expected to be rejected with UsernameFormatException.
        String user = "A";
        String pwd = TestData.getTestPassword();
        UserServiceClient usc = new UserServiceClient(url, "-system-", "admin", "admin", null);
        usc.createUser(user, pwd, Collections.singleton("ROLE_USER"));
    }

    @Test
    public void testCreateAdminUser() {
        String user = TestData.getTestUsername();
        String pwd = TestData.getTestPassword();

        UserServiceClient usc = new UserServiceClient(url, "-system-", "admin", "admin", null);
        usc.createUser(user, pwd, Collections.singleton("ROLE_ADMIN"));
        // Reads the user back to confirm that the server assigned an id, placed the user in
        // -system- and kept ROLE_ADMIN.
        UserService.UserDetails userDetails = usc.getUser(user);
        Assert.assertNotNull(userDetails);
        Assert.assertNotNull(userDetails.getId());
        Assert.assertEquals("-system-", userDetails.getTenant());
        Assert.assertTrue(userDetails.getRoles().contains("ROLE_ADMIN"));

        // Create admin client to get descriptor
        StatusServiceClient ssc = new StatusServiceClient(url, "-system-", user, pwd, null);
        StatusService.RepositoryDescriptor descriptor = ssc.getRepositoryDescriptor();

        Assert.assertTrue("" + descriptor, descriptor.getName().startsWith("alfresco-an2"));
    }

    @Test
    public void testCreateNormalUser() {
        String user = TestData.getTestUsername();
        String pwd = TestData.getTestPassword();
        UserServiceClient usc = new UserServiceClient(url, "-system-", "admin", "admin", null);
        usc.createUser(user, pwd, Collections.singleton("ROLE_USER"));

        // Create user client to get system descriptor, but expect systemDescriptor will fail
        StatusServiceClient ssc = new StatusServiceClient(url, "-system-", user, pwd, null);
        try {
            ssc.getRepositoryDescriptor();
            Assert.fail("Expected to fail when attempting a task for ROLE_ADMIN");
        } catch (RuntimeException e) {
            // Good.
        }
    }

    @Test
    public void testTenantScope() {
        String user = TestData.getTestUsername();
        String pwd = TestData.getTestPassword();
        UserServiceClient usc = new UserServiceClient(url, "-system-", "admin", "admin", null);
        usc.createUser(user, pwd, Collections.singleton("ROLE_USER"));

        try {
            // Creating the same username again in the same tenant must raise UserExistsException.
            usc.createUser(user, pwd, Collections.singleton("ROLE_USER"));
            Assert.fail("Username must be unique within the context of a tenant.");
        } catch (UserExistsException e) {
            // Good
        }
    }

    /**
     * Show that usernames may be identical across tenancies, meaning resource identifiers must at minimum carry the tenant
     */
    @Test
    public void testCreateInNewTenant() {

        // Create new schema
        String schema = TestData.getTestSchema();
        // A new tenant needs its schema first, then the tenant itself, then a tenant admin. The
        // system admin creates that admin through a client that passes the new tenant as its last
        // argument.
        SchemaServiceClient sscSystem = new SchemaServiceClient(url, "-system-",
            "admin", "admin");
        sscSystem.createSchema(schema);

        // Create Tenant in the default (-system-) tenant
        String tenant = TestData.getTestTenant();
        TenantServiceClient tscSystem = new TenantServiceClient(url, "-system-",
            "admin", "admin");
        UserServiceClient uscSystem = new UserServiceClient(url, "-system-", "admin", "admin",
            tenant);
        String tenantAdmin = TestData.getTestUsername("testCreateInNewTenant", "");
        String tenantAdminPwd = TestData.getTestPassword();
        tscSystem.createTenant(tenant, schema);
        uscSystem.createUser(tenantAdmin, tenantAdminPwd, ApiConstants.ROLES_ADMIN);

        // Create User in the new tenant
        String tenantUser = TestData.getTestUsername("testCreateInNewTenant", "");
        String tenantUserPwd = TestData.getTestPassword();
        // From this point the tenant admin acts inside its own tenant, using the credentials it
        // was just given.
        UserServiceClient uscTenantAdmin = new UserServiceClient(url, tenant, tenantAdmin, tenantAdminPwd, null);
        uscTenantAdmin.createUser(tenantUser, tenantUserPwd, ApiConstants.ROLES_USER);

        try {
            uscTenantAdmin.createUser(tenantUser, tenantUserPwd, ApiConstants.ROLES_USER);
            Assert.fail("Should not be able to create the same user in the same tenant.");
        } catch (UserExistsException e) {
            // Good
        }
        // After the rejected duplicate, the original user must still be readable, with an id and a
        // version.
        UserService.UserDetails tenantUserDetails = uscTenantAdmin.getUser(tenantUser);
        Assert.assertNotNull(tenantUserDetails);
        Assert.assertNotNull(tenantUserDetails.getId());
        Assert.assertNotNull(tenantUserDetails.getVersion());

        // A normal tenant user is expected to be forbidden from creating users
        UserServiceClient uscTenantUser = new UserServiceClient(url, tenant, tenantUser, tenantUserPwd, null);
        try {
            uscTenantUser.createUser(TestData.getTestUsername(), TestData.getTestPassword(), ApiConstants.ROLES_USER);
            Assert.fail("A normal tenant user should not be able to create users.");
        } catch (RuntimeException e) {
            TestUtil.assertMessageContains(e, Response.Status.FORBIDDEN.toString());
        }
    }

    @Test
    public void testUpdateUsername_Fail_Unauthorized() {

        // new user
        String user = TestData.getTestUsername();
        String pwd = TestData.getTestPassword();
        UserServiceClient usc = new UserServiceClient(url, "-system-", "admin", "admin", null);
        usc.createUser(user, pwd, ApiConstants.ROLES_USER);
        // The current version is fetched so that only the caller's role, not a stale version, can
        // cause the failure below.
        String version = usc.getUser(user).getVersion();

        // admin may rename the user, but the user may not itself!
        UserServiceClient uscUser = new UserServiceClient(url, "-system-", user, pwd, null);

        try {
            // The user tries to rename itself to its own name. The message must carry
            // FORBIDDEN, as for any refused ROLE_ADMIN call.
            uscUser.updateUser(user, version, user);
            Assert.fail("Require admin role to update a user");
        } catch (RuntimeException e) {
            Assert.assertTrue(e.getMessage().contains("" + Response.Status.FORBIDDEN));
        }
    }

    @Test(expected = NoSuchUserException.class)
    public void testUpdateUsername_Fail_NoSuchUserException() {
        UserServiceClient usc = new UserServiceClient(url, "-system-", "admin", "admin", null);
        String user = TestData.getTestUsername();
        String newUser = TestData.getTestUsername();
        // Neither name has been created and the version string is arbitrary, so the missing user
        // must be reported as NoSuchUserException.
        usc.updateUser(user, "12345", newUser);
    }

    @Test(expected = UserExistsException.class)
    public void testUpdateUsername_Fail_UserExistsException() {
        UserServiceClient usc = new UserServiceClient(url, "-system-", "admin", "admin", null);
        String user1 = TestData.getTestUsername();
        String pwd1 = TestData.getTestPassword();
        usc.createUser(user1, pwd1, Collections.<String>emptySet());

        String user2 = TestData.getTestUsername();
        String pwd2 = TestData.getTestPassword();
        usc.createUser(user2, pwd2, Collections.<String>emptySet());

        // Username must be unique
        usc.updateUser(user1, "123", user2);
    }

    @Test(expected = VersionCheckException.class)
    public void testUpdateUsername_Fail_VersionCheckException() {
        UserServiceClient usc = new UserServiceClient(url, "-system-", "admin", "admin", null);
        String user = TestData.getTestUsername();
        String pwd = TestData.getTestPassword();
        usc.createUser(user, pwd, Collections.<String>emptySet());
        String user2 = TestData.getTestUsername();

        // Version mismatch
        usc.updateUser(user, "123", user2);
    }

    @Test
    public void testUpdateUsername_Success() {
        UserServiceClient usc = new UserServiceClient(url, "-system-", "admin", "admin", null);
        String user = TestData.getTestUsername();
        String pwd = TestData.getTestPassword();
        usc.createUser(user, pwd, Collections.singleton("ROLE_NOTHING"));
        // Snapshot taken before the rename, compared field by field afterwards.
        UserService.UserDetails before = usc.getUser(user);

        String user2 = TestData.getTestUsername();
        // This rename uses the real current version, unlike the failing tests above.
        usc.updateUser(user, before.getVersion(), user2);

        // Original should not be found
        try {
            // The old name must no longer resolve to any user.
            usc.getUser(user);
            Assert.fail("Expected original username to be M.I.A.");
        } catch (NoSuchUserException e) {
            // Good
        }

        UserService.UserDetails after = usc.getUser(user2);
        Assert.assertEquals(user2, after.getUsername());
        // The rename must change the version but keep the id, tenant and roles, which shows the
        // record is the same user under a new name.
        Assert.assertNotEquals(before.getVersion(), after.getVersion());
        Assert.assertEquals(before.getId(), after.getId());
        Assert.assertEquals(before.getTenant(), after.getTenant());
        Assert.assertEquals(before.getRoles(), after.getRoles());
    }
}

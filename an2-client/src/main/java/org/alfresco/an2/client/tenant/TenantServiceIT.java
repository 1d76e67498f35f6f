/*
 * Integration tests for creating tenants and looking up their schema through the test API. Before
 * each test, a tenant name and a schema name are taken from TestData, and the schema is created
 * with admin credentials, so every test starts with an existing schema. The tests then call
 * TenantServiceClient to check a plain create, rejection of a duplicate, the HTTP status text in
 * failure messages, and that a tenant reports the schema it was created with.
 */
package org.alfresco.an2.client.tenant;

import javax.ws.rs.core.Response;

import org.alfresco.an2.api.tenant.NoSuchTenantException;
import org.alfresco.an2.api.tenant.TenantExistsException;
import org.alfresco.an2.client.schema.SchemaServiceClient;
import org.alfresco.an2.util.TestData;
import org.alfresco.an2.util.TestUtil;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TenantServiceIT
{
    private String tenant;
    private String schema;
    private String url = TestUtil.getTestApiUrl();

    @Before
    public void createData()
    {
        // Both names are fetched again before every test, and the tests assume that no tenant with
        // this name is present yet.
        tenant = TestData.getTestTenant();
        schema = TestData.getTestSchema();

        SchemaServiceClient ssc = new SchemaServiceClient(url, "-system-",
                                                          "admin", "admin");
        // The schema is created here so that every createTenant call in the tests refers to a
        // schema that already exists.
        ssc.createSchema(schema);
    }

    @Test
    public void testCreateUnauthenticated()
    {
        TenantServiceClient ssc = new TenantServiceClient(url, "-system-",
                                                          "bob", "bobPwd");
        // The bob/bobPwd credentials are expected to be rejected. The client reports the failure
        // as a RuntimeException, and the catch checks its message for the UNAUTHORIZED status
        // text.
        try
        {
            ssc.createTenant(tenant, schema);
            Assert.fail("Should not be able to create tenant.");
        } catch (RuntimeException e)
        {
            TestUtil.assertMessageContains(e, Response.Status.UNAUTHORIZED.toString());
        }
    }

    @Test
    public void testBadTenantNames()
    {
        TenantServiceClient tsc = new TenantServiceClient(url, "-system-",
                                                          "admin", "admin");
        // The name contains an underscore, and a BAD_REQUEST status in the error message is the
        // expected outcome.
        String badTenant = "t_1";
        try
        {
            tsc.createTenant(badTenant, schema);
            Assert.fail("The tenant name '" + badTenant + "' should be rejected.");
        } catch (RuntimeException e)
        {
            TestUtil.assertMessageContains(e, Response.Status.BAD_REQUEST.toString());
        }
    }

    @Test
    public void testCreateTenant_Success()
    {
        TenantServiceClient tsc = new TenantServiceClient(url, "-system-",
                                                          "admin", "admin");
        tsc.createTenant(tenant, schema);
    }

    @Test
    public void testCreateTenant_Exists()
    {
        TenantServiceClient tsc = new TenantServiceClient(url, "-system-",
                                                          "admin", "admin");
        tsc.createTenant(tenant, schema);
        // The first create must succeed, and only the second create with the same name is expected
        // to throw TenantExistsException.
        try
        {
            tsc.createTenant(tenant, schema);
            Assert.fail("Should not be able to create duplicate tenant.");
        } catch (TenantExistsException e)
        {
            // expected
        }
    }

    @Test
    public void testGetTenantSchema_Missing()
    {
        TenantServiceClient tsc = new TenantServiceClient(url, "-system-",
                                                          "admin", "admin");
        // No tenant was created under this name, so a NoSuchTenantException whose message names
        // the tenant is expected.
        try
        {
            tsc.getTenantSchema(tenant);
            Assert.fail("The tenant '" + tenant + "' should not exist.");
        } catch (NoSuchTenantException e)
        {
            TestUtil.assertMessageContains(e, tenant);
        }
    }

    @Test
    public void testGetTenantSchema_Success()
    {
        TenantServiceClient tsc = new TenantServiceClient(url, "-system-",
                                                          "admin", "admin");
        tsc.createTenant(tenant, schema);
        // In this round trip, the schema read back for the tenant must equal the one passed to
        // createTenant, which is the schema created in createData.
        String schemaCheck = tsc.getTenantSchema(tenant);
        Assert.assertEquals(schema, schemaCheck);
    }
}

/*
 * Exercises schema creation through SchemaServiceClient against the test API URL from TestUtil.
 * Each test builds its own client on the -system- tenant: one with credentials expected to be
 * refused, one with a malformed name, one plain create and one repeated create of the same name. A
 * new schema name is fetched from TestData before every test.
 */
package org.alfresco.an2.client.schema;

import javax.ws.rs.core.Response;

import org.alfresco.an2.api.schema.SchemaExistsException;
import org.alfresco.an2.util.TestData;
import org.alfresco.an2.util.TestUtil;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Integration tests for {@link SchemaServiceClient}
 */
public class SchemaServiceIT {

    private String schema;
    private String url = TestUtil.getTestApiUrl();

    @Before
    public void createNames() {
        schema = TestData.getTestSchema();
    }

    @Test
    public void testCreateUnauthenticated() {
        // The bob/bobPwd pair is not expected to be valid, so the create must be refused and the
        // exception message must carry UNAUTHORIZED.
        SchemaServiceClient ssc = new SchemaServiceClient(url, "-system-", "bob", "bobPwd");
        try {
            ssc.createSchema(schema);
            Assert.fail("Should not be able to create schema with .");
        } catch (RuntimeException e) {
            TestUtil.assertMessageContains(e, Response.Status.UNAUTHORIZED.toString());
        }
    }

    @Test
    public void testBadSchemaNames() {
        SchemaServiceClient ssc = new SchemaServiceClient(url, "-system-", "admin", "admin");

        // invalid schema name
        String badSchema = "s-5";
        try {
            ssc.createSchema(badSchema);
            Assert.fail("The schema name '" + badSchema + "' should be rejected.");
        } catch (RuntimeException e) {
            TestUtil.assertMessageContains(e, Response.Status.BAD_REQUEST.toString());
        }
    }

    @Test
    public void testGoodSchema1() {
        SchemaServiceClient ssc = new SchemaServiceClient(url, "-system-", "admin", "admin");
        ssc.createSchema(schema);
    }

    @Test
    public void testSchemaExists() {
        SchemaServiceClient ssc = new SchemaServiceClient(url, "-system-", "admin", "admin");
        ssc.createSchema(schema);

        try {
            // Creating the same name a second time is expected to raise SchemaExistsException.
            ssc.createSchema(schema);
            Assert.fail("Should not be able to create the same schema twice.");
        } catch (SchemaExistsException e) {
            // Good!
        }
    }
}

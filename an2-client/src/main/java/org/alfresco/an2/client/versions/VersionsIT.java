/*
 * Integration tests for the API versions listing. Valid admin credentials on "-system-" must
 * return exactly one version, and a wrong password must produce a RuntimeException whose message
 * carries the UNAUTHORIZED status.
 */
package org.alfresco.an2.client.versions;

import java.util.List;

import javax.ws.rs.core.Response;

import org.alfresco.an2.rest.versions.ApiVersionPojo;
import org.alfresco.an2.util.TestConstants;
import org.alfresco.an2.util.TestUtil;
import org.junit.Assert;
import org.junit.Test;

public class VersionsIT implements TestConstants
{
    private String url = TestUtil.getTestApiUrl();

    @Test
    public void testGetVersions_Authenticated()
    {
        VersionsClient vc = new VersionsClient(url, "-system-",
                                               "admin", "admin");
        List<ApiVersionPojo> versions = vc.getVersions();
        // The test server is expected to publish exactly one API version.
        Assert.assertEquals(1, versions.size());
    }

    @Test
    public void testGetVersions_BadCredentials()
    {
        VersionsClient vc = new VersionsClient(url, "-system-",
                                               "admin", "fail");
        try
        {
            vc.getVersions();
            Assert.fail("The username/tenant combination should be wrong");
        } catch (RuntimeException e)
        {
            // Concatenating with "" turns the Response.Status into its text form for the contains
            // check.
            Assert.assertTrue("Unexpected error: " + e.getMessage(),
                              e.getMessage().contains("" + Response.Status.UNAUTHORIZED));
        }
    }
}

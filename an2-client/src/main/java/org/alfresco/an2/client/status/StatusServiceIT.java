/*
 * Integration test that connects to the test API as the admin user in the "-system-" tenant and
 * checks that the repository descriptor's name begins with "alfresco-an2".
 */
package org.alfresco.an2.client.status;

import org.alfresco.an2.api.status.StatusService;
import org.alfresco.an2.util.TestConstants;
import org.alfresco.an2.util.TestUtil;
import org.junit.Assert;
import org.junit.Test;

public class StatusServiceIT implements TestConstants
{
    private String url = TestUtil.getTestApiUrl();
    

    @Test
    public void testDescriptor()
    {
        StatusServiceClient ssc = new StatusServiceClient(url, "-system-",
                                                          "admin", "admin", null);
        StatusService.RepositoryDescriptor descriptor = ssc.getRepositoryDescriptor();
        // The descriptor is put into the failure message, so a mismatch shows what the server
        // actually returned.
        Assert.assertTrue("" + descriptor, descriptor.getName().startsWith("alfresco-an2"));
    }
}

package org.alfresco.an2.util;

import org.junit.Assert;

/**
 * Helpers for the tests that run against a server.
 */
public class TestUtil implements TestConstants
{
    /**
     * @return the URL of the server under test: the system property {@value #PROP_TEST_API_URL},
     *         else {@value #DEFAULT_TEST_API_URL}
     */
    public static String getTestApiUrl()
    {
        return System.getProperty(PROP_TEST_API_URL, DEFAULT_TEST_API_URL);
    }

    public static void assertMessageContains(Throwable e, String text)
    {
        String message = e.getMessage();
        Assert.assertTrue("Expected '" + text + "' in the message: " + message, message != null && message.contains(text));
    }
}

package org.alfresco.an2.util;

/**
 * Constants for the tests that run against a server.
 */
public interface TestConstants
{
    /** System property that names the URL of the server under test. */
    public static final String PROP_TEST_API_URL = "an2.test.url";

    /** Where the server runs when it is started as the README says. */
    public static final String DEFAULT_TEST_API_URL = "http://localhost:8080";
}

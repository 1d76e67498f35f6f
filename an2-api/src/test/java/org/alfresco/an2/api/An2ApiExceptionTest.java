/*
 * Checks how An2ApiException rebuilds an exception from a class name and a message, which classes
 * it refuses, and what text a client sees from an exception built with or without a client
 * message.
 */
package org.alfresco.an2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.alfresco.an2.api.security.NoSuchUserException;
import org.junit.Test;

public class An2ApiExceptionTest
{
    @Test
    public void createExceptionRecreatesSubclass()
    {
        // Expects the named subclass back, with the given text at the end of its message after
        // whatever comes before it.
        An2ApiException e = An2ApiException.createException(NoSuchUserException.class.getName(), "gone");
        assertEquals(NoSuchUserException.class, e.getClass());
        assertTrue(e.getMessage(), e.getMessage().endsWith(" gone"));
    }

    @Test
    public void createExceptionFailsForUnsuitableClasses()
    {
        // Each name fails for the reason beside it, and any RuntimeException satisfies the check.
        String[] names = {
            "org.alfresco.an2.api.NoSuchClass",             // not found
            "java.lang.IllegalArgumentException",           // no (Class, String) constructor
            "java.lang.EnumConstantNotPresentException"};   // (Class, String) but not an An2ApiException
        for (String name : names)
        {
            assertThrows(name, RuntimeException.class, () -> An2ApiException.createException(name, "msg"));
        }
    }

    @Test
    public void clientMessageIsClientTextOrSystemError()
    {
        NoSuchUserException withClientId = new NoSuchUserException("t1", "bob");
        assertTrue(withClientId.getClientMessage().endsWith(" User 'bob' does not exist in tenant 't1'."));

        // Built from a class and a detail message rather than a tenant and username. Its client
        // message is expected to be the generic system error key, with the detail kept out.
        NoSuchUserException withoutClientId = new NoSuchUserException(NoSuchUserException.class, "internal detail");
        String clientMessage = withoutClientId.getClientMessage();
        assertTrue(clientMessage, clientMessage.contains("org.alfresco.an2.messages.system.err.system_error"));
        assertFalse(clientMessage, clientMessage.contains("internal detail"));
    }
}

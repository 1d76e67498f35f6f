/*
 * Checks the stack behaviour of ServiceCallContextHolder: contexts come back in reverse push
 * order, and clear empties the stack at any depth. On an empty stack, get and pop throw
 * IllegalStateException while getOrNull returns null.
 */
package org.alfresco.an2.server.security;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Test;

public class ServiceCallContextHolderTest
{
    /**
     * Clears after each test so that contexts pushed and never popped do not carry over into the
     * next test.
     */
    @After
    public void tearDown()
    {
        ServiceCallContextHolder.clear();
    }

    @Test
    public void stackIsLastInFirstOut()
    {
        ServiceCallContext a = new ServiceCallContext("s", "a", null);
        ServiceCallContext b = new ServiceCallContext("s", "b", null);
        ServiceCallContextHolder.push(a);
        ServiceCallContextHolder.push(b);
        assertSame(b, ServiceCallContextHolder.get());
        assertSame(b, ServiceCallContextHolder.pop());
        // getOrNull reads the top without popping it, so a is still there for the pop below.
        assertSame(a, ServiceCallContextHolder.getOrNull());
        assertSame(a, ServiceCallContextHolder.pop());
        assertNull(ServiceCallContextHolder.getOrNull());

        ServiceCallContextHolder.push(a);
        ServiceCallContextHolder.push(b);
        ServiceCallContextHolder.clear();
        assertNull(ServiceCallContextHolder.getOrNull());
    }

    @Test
    public void emptyStackThrows()
    {
        assertThrows(IllegalStateException.class, ServiceCallContextHolder::get);
        assertThrows(IllegalStateException.class, ServiceCallContextHolder::pop);
    }
}

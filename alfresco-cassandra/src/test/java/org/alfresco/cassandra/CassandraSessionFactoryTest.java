/*
 * Checks that the factory's contact point list drops empty entries and trims spaces, and that a
 * list naming no host is refused.
 */
package org.alfresco.cassandra;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CassandraSessionFactoryTest
{
    @Test
    public void contactPointsAreTrimmedAndBlankListsRejected()
    {
        CassandraSessionFactory factory = new CassandraSessionFactory();
        // With "a,,b " the list is expected to become [a, b]: the empty entry between the commas
        // and the trailing space are both gone.
        factory.setContactPoints("a,,b ");
        assertTrue(factory.toString(), factory.toString().contains("contactPoints=[a, b]"));
        assertThrows(IllegalArgumentException.class, () -> factory.setContactPoints(" "));
        assertThrows(IllegalArgumentException.class, () -> factory.setContactPoints(" , "));
    }
}

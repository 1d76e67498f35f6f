/*
 * Checks the bounds on a page request's size: 1 and 10000 are accepted, with or without a paging
 * state, while 0 and 10001 are refused.
 */
package org.alfresco.an2.api.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class PagingTest
{
    @Test
    public void pageSizeMustLieBetweenOneAndMax()
    {
        assertEquals(1, new PageRequest(1, null).getPageSize());
        assertEquals(10000, new PageRequest(10000, "s").getPageSize());
        assertThrows(IllegalArgumentException.class, () -> new PageRequest(0, null));
        assertThrows(IllegalArgumentException.class, () -> new PageRequest(10001, null));
    }
}

package org.alfresco.an2.api.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    @Test
    public void pageDataCarriesItsList()
    {
        PageData<String> page = new PageData<>(Arrays.asList("a", "b"), "next");
        assertEquals(2, page.size());
        assertEquals("next", page.getNextPageState());
        List<String> seen = new ArrayList<>();
        page.forEach(seen::add);
        assertEquals(Arrays.asList("a", "b"), seen);
        assertThrows(NullPointerException.class, () -> new PageData<String>(null, null));
    }
}

package org.alfresco.an2.api.paging;

import org.apache.commons.lang3.Validate;

/**
 * This is an object that can be populated with parameters used to reduce the number of results
 * returned on each page from any request where a large number of objects can be returned.
 */
public class PageRequest
{
    /**
     * Every page size must lie between 1 and this value, inclusive.
     */
    public static final int PAGING_MAX_PAGE_SIZE = 10_000;
    
    /* Recommended specifications for common page sizes to be used when returning lists */
    public static final PageRequest PAGE_FIRST_10 = new PageRequest(10, null);
    public static final PageRequest PAGE_FIRST_50 = new PageRequest(50, null);
    public static final PageRequest PAGE_FIRST_100 = new PageRequest(100, null);
    
    final int pageSize;
    final String nextPageState;
    public PageRequest(final int pageSize, final String nextPageState)
    {
        // A size of 0, a negative size or a size above 10,000 throws IllegalArgumentException.
        Validate.inclusiveBetween(1, PAGING_MAX_PAGE_SIZE, pageSize);
        this.pageSize = pageSize;
        // A null state asks for the first page, as in the shared constants above.
        this.nextPageState = nextPageState;
    }
    @Override
    public String toString()
    {
        return "PageRequest [pageSize=" + pageSize + ", nextPageState=" + nextPageState + "]";
    } 
    
    /** Gets the page size. */
    public int getPageSize() { return pageSize; }

    /** Gets the next page state. */
    public String getNextPageState() { return nextPageState; }
}

/*
 * Pagination metadata for one result page: how many results it holds and a string state for asking
 * for the next page.
 */
package org.alfresco.an2.rest.util;

public class PaginationPojo {
    private int resultCount;
    private String nextPageState;

    /**
     * No-argument constructor for frameworks that create the object and then call the setters.
     */
    public PaginationPojo() {
    }

    public PaginationPojo(int resultCount, String nextPageState) {
        super();
        // Values pass through the setters, so any override of them also applies at construction.
        setResultCount(resultCount);
        setNextPageState(nextPageState);
    }

    @Override
    public String toString() {
        return "PaginationPojo [resultCount=" + resultCount + ", nextPageState=" + nextPageState + "]";
    }

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public String getNextPageState() {
        return nextPageState;
    }

    public void setNextPageState(String nextPageState) {
        this.nextPageState = nextPageState;
    }

}

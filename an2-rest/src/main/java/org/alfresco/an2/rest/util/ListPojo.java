/*
 * Generic page of results, bound as an XML root element: a PaginationPojo plus the entries
 * returned for that page.
 */
package org.alfresco.an2.rest.util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ListPojo<T> {
    private PaginationPojo pagination;
    private List<T> entries;

    public ListPojo(PaginationPojo pagination, List<T> entries) {
        super();
        this.pagination = pagination;
        this.entries = entries;
    }

    public ListPojo() {
    }

    @Override
    public String toString() {
        // Lists with more than three entries print only their first two; five entries show entries
        // 0 and 1. The entries field must be non-null here.
        List<T> entriesShort = entries.size() > 3 ? new ArrayList<>(entries.subList(0, 2)) : entries;
        return "ListPojo [pagination=" + pagination + ", entries=" + entriesShort + "]";
    }

    public PaginationPojo getPagination() {
        return pagination;
    }

    public void setPagination(PaginationPojo pagination) {
        this.pagination = pagination;
    }

    public List<T> getEntries() {
        return entries;
    }

    public void setEntries(List<T> entries) {
        this.entries = entries;
    }

}

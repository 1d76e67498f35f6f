package org.alfresco.an2.api.paging;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.Validate;

/**
 * This is an object that is meant to carry a small number of results to be
 * included in endpoint responses.  It is also capable of additionally communicating
 * information on how to fetch more results to keep the client and server logic better apart,
 * i.e. we can let the server decide on what to do when invalid parameters are passed to get
 * the next page of results utilising any shared underlying infrastructure. 
 */
public class PageData<T> implements Iterable<T>
{
    /**
     * The list is kept as given, not copied. Changes made by the caller show through getData and
     * iteration.
     */
    private final List<T> data;
    /**
     * A null next page state may appear; no check is made on it here.
     */
    private final String nextPageState;
    public PageData(final List<T> data, final String nextPageState)
    {
        // A null list fails at once, so size and iteration never need a null check.
        Validate.notNull(data);
        this.data = data;
        this.nextPageState = nextPageState;
    }
    @Override
    public String toString()
    {
        return "PageData [data=" + data + ", nextPageState=" + nextPageState + "]";
    }


    /** Gets the iterator. */
    @Override
    public Iterator<T> iterator() { return data.iterator(); }

    /** Gets the data. */
    public List<T> getData() { return data; }
    /** Gets the size. */
    public int size() { return data.size(); }

    /** Gets the next page state. */
    public String getNextPageState() { return nextPageState; }
}

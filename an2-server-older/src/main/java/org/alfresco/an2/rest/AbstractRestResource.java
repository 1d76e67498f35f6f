/*
 * Base for REST resources: each subclass gets a logger named for its own runtime class and a Gson
 * instance, and hands errors to RestResourceUtil, which always throws.
 */
package org.alfresco.an2.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

abstract public class AbstractRestResource
{
    protected final Log logger = LogFactory.getLog(getClass());
    protected final Gson gson = new GsonBuilder().create();

    protected AbstractRestResource()
    {
    }

    /**
     * Never returns normally; the shared helper throws a WebApplicationException.
     */
    protected void throwAndLogException(Response.Status status, String msg)
    {
        RestResourceUtil.throwAndLogException(status, msg, logger);
    }

    protected void throwAndLogException(Response.Status status, Exception e)
    {
        RestResourceUtil.throwAndLogException(status, e, logger);
    }
}

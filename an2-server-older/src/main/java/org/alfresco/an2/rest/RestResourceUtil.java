/*
 * Turns failures into JSON error responses. The exception path picks an HTTP status from the
 * exception and its root cause, and hides the details of non-Alfresco exceptions behind a generic
 * message. It logs a stack trace, then passes the message to the string path, which logs it again,
 * wraps it as {"error": msg} and throws a WebApplicationException. Status 500 is logged at error
 * level and other statuses at info.
 */
package org.alfresco.an2.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.NotFoundException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.alfresco.error.AlfrescoRuntimeException;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.logging.Log;

/**
 * Logs errors and turns them into JSON error responses thrown as web application exceptions.
 */
public class RestResourceUtil
{
    private static final Gson GSON = new GsonBuilder().create();

    public static void throwAndLogException(Response.Status status, String msg, Log logger)
    {
        switch (status)
        {
        case INTERNAL_SERVER_ERROR:
            logger.error(msg);
            break;
        default:
            logger.info(msg);
            break;
        }

        Map<String, String> jsonMap = new HashMap<>(5);
        jsonMap.put("error", msg);
        String json = GSON.toJson(jsonMap);
        Response response = Response.status(status).type(MediaType.APPLICATION_JSON).entity(json).build();
        // Always throws, so callers never get control back.
        throw new WebApplicationException(response);
    }

    public static void throwAndLogException(Response.Status status, Exception e, Log logger)
    {
        // Figure out the status to send back to the caller
        Throwable cause = ExceptionUtils.getRootCause(e);
        // Use the exception itself when no root cause is reported.
        if (cause == null)
        {
            cause = e;
        }

        // A NotFoundException at the top or at the root overrides the given status with 404;
        // otherwise an IllegalArgumentException gives 400. For example, status 500 with an
        // IllegalArgumentException root becomes 400 and is logged at info.
        if (e instanceof NotFoundException || cause instanceof NotFoundException)
        {
            status = Response.Status.NOT_FOUND;
        }
        else if (e instanceof IllegalArgumentException || cause instanceof IllegalArgumentException)
        {
            status = Response.Status.BAD_REQUEST;
        }

        // Only an AlfrescoRuntimeException's own message reaches the client.
        AlfrescoRuntimeException are = null;
        if (e instanceof AlfrescoRuntimeException)
        {
            are = (AlfrescoRuntimeException) e;
        }
        else
        {
            // Wrap with a generic message so exception details don't reach the client.
            are = new AlfrescoRuntimeException("Server-side exception.  Check server logs for more details.", e);
        }

        // Prepare outbound message
        String outboundMessage = are.getMessage();

        switch (status)
        {
        case INTERNAL_SERVER_ERROR:
            logger.error("Stack trace for error tracing.", are);
            break;
        default:
            logger.info("Stack trace for error tracing.", are);
            break;
        }

        throwAndLogException(status, outboundMessage, logger);
    }
}

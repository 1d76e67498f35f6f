package org.alfresco.an2.rest;

import javax.ws.rs.NotFoundException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.alfresco.an2.api.VersionCheckException;
import org.alfresco.error.AlfrescoRuntimeException;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.AuthenticationException;

/**
 * A facility for enabling REST:API resources to easily call the API SPIs.
 * 
 *
 */
public class RestResourceUtil
{
	public static void throwAndLogException(Status status, ErrorPojo errorPojo, String serverMsg, Log logger)
    {
    	if(serverMsg != null)
        switch(status)
        {
        	case INTERNAL_SERVER_ERROR:
        		logger.error(serverMsg);
        		break;
        	default:
        		logger.info(serverMsg);
        }
		final Response response = Response
        		.status(status)
        		.type(MediaType.APPLICATION_JSON)
        		.entity(errorPojo)
        		.build();
        throw new WebApplicationException(response);
    }

    public static void throwAndLogException(Status status, Exception e, Log logger)
    {
        // We always extract the root cause, as this is what the user should see (in the server logs)
        Throwable cause = ExceptionUtils.getRootCause(e);
        if(cause == null)
            cause = e;

        // If the exception is already some kind of Web Application exception then just throw it
        if(e instanceof WebApplicationException || cause instanceof WebApplicationException)
        {
            if(e instanceof WebApplicationException)
                throw (WebApplicationException) e;
            throw (WebApplicationException) cause;
        }
        else if(e instanceof VersionCheckException || cause instanceof VersionCheckException)
        {
        	status = Status.PRECONDITION_FAILED;
        }
        else if(e instanceof NotFoundException || cause instanceof NotFoundException)
        {
            status = Status.NOT_FOUND;
        }
        else if(e instanceof IllegalArgumentException || cause instanceof IllegalArgumentException)
        {
            status = Status.BAD_REQUEST;
        }
        else if(e instanceof AuthenticationException || cause instanceof AuthenticationException)
        {
            status = Status.FORBIDDEN;
        }
        else if(e instanceof AccessDeniedException || cause instanceof AccessDeniedException)
        {
            status = Status.FORBIDDEN;
        }
        
        // Otherwise, we wrap it in an AlfrescoRuntimeException
        final AlfrescoRuntimeException are = new AlfrescoRuntimeException(
                "Server-side exception.  Check server logs for more details.", e);
        
        // Even if the caller only prints the outbound message, they'll also have the numerical ID
        final String outboundMessage = are.getMessage();
        
        // Get the causal exception into the logs if necessary
        switch(status)
        {
            case INTERNAL_SERVER_ERROR:
                logger.error("Stack trace for error tracing.", are);
                break;
            default:
                if(logger.isDebugEnabled())
                    logger.debug(e.getMessage() + " (DEBUG is on.  Causal stack trace follows: " + are.getNumericalId() + ")", e);
                else if(logger.isInfoEnabled())
                    logger.info(e.getMessage() + " (Turn on DEBUG for full stack: " + are.getNumericalId() + ")");
        }
        
        final ErrorPojo errorPojo = new ErrorPojo(outboundMessage, e);
        throwAndLogException(status, errorPojo, null, logger);
    }
}

package org.alfresco.an2.log;

import org.alfresco.an2.server.security.ServiceCallContextHolder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class to be used in order to provide the standard loggers for
 * an2 services.
 * 
 * Default loggers are available for write content and read content.
 * 
 */
public abstract class ServiceLogger
{
    // Logger name suffix for write content
    public static final String DOT_WRITE = ".write";
    
    // Logger name suffix for read content
    public static final String DOT_READ = ".read";
    
    public static Log getWriteLogger(final Class<?> clazz)
    {
        return LogFactory.getLog(clazz.getName() + DOT_WRITE);
    }

    public static Log getReadLogger(final Class<?> clazz)
    {
        return LogFactory.getLog(clazz.getName() + DOT_READ);
    }
    
    public static void log(final Log logger, final String msgFormat, final Object... args)
    {
        if(logger.isTraceEnabled())
        {
            String msg = String.format(msgFormat, args);
    
            msg += "\n   " + ServiceCallContextHolder.get();
    
            logger.trace(msg);    
        }
        else
        {
            if(logger.isDebugEnabled())
            {
                String msg = String.format(msgFormat, args);
                logger.debug(msg);
            }
        }
    }
}

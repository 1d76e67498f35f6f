/*
 * Jersey application config that registers Spring's request-context filter and scans
 * org.alfresco.an2.rest and its subpackages for resources and providers, such as
 * StatusServiceRestV1.
 */
package org.alfresco.an2.web;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.spring.scope.RequestContextFilter;

public class WebApp extends ResourceConfig
{
	private static final Log logger = LogFactory.getLog(WebApp.class);
	
	public WebApp()
	{
		// Register a request context filter.
		register(RequestContextFilter.class);

		logger.info("Registering REST resources for org.alfresco.an2.rest.*");
		packages("org.alfresco.an2.rest");
	}
}

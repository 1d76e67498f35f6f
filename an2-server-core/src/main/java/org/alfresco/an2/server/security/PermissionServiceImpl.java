/*
 * Keeps the AclServiceImpl passed to its constructor, all of whose methods throw
 * UnsupportedOperationException; the only other member is an unused logger.
 */
package org.alfresco.an2.server.security;

import org.alfresco.an2.api.security.PermissionService;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PermissionServiceImpl implements PermissionService
{
	@SuppressWarnings("unused")
	private static Log logger = LogFactory.getLog(PermissionServiceImpl.class);
	private final AclServiceImpl aclService;

	public PermissionServiceImpl(AclServiceImpl aclService)
	{
		this.aclService = aclService;
	}
}

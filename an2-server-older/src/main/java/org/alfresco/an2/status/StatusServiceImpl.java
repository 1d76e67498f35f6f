/*
 * Status service that returns the descriptor supplied at construction, the same instance on every
 * call.
 */
package org.alfresco.an2.status;

import org.alfresco.service.an2.status.StatusService;

public class StatusServiceImpl implements StatusService
{
	private final RepositoryDescriptor descriptor;
	
	public StatusServiceImpl(RepositoryDescriptor descriptor)
	{
		this.descriptor = descriptor;
	}

	@Override
	public RepositoryDescriptor getRepositoryDescriptor()
	{
		return this.descriptor;
	}
}

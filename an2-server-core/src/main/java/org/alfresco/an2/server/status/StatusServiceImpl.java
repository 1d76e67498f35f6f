/*
 * Serves a repository descriptor, fixed at construction, to callers with the admin role. The same
 * instance is returned on every call, with no lookup or copy.
 */
package org.alfresco.an2.server.status;

import org.alfresco.an2.api.status.StatusService;
import org.alfresco.an2.security.SecurityConstants;
import org.springframework.security.access.prepost.PreAuthorize;

/**
 * Implementation of the-{@link StatusService}.
 *
 */
public class StatusServiceImpl implements StatusService
{
    /*
     * Members
     */
    
    private final RepositoryDescriptor descriptor;
    
    /*
     * Construction
     */
    
    /**
     * @param descriptor
     *            the descriptor to send back
     */
    public StatusServiceImpl(RepositoryDescriptor descriptor)
    {
        this.descriptor = descriptor;
    }

    /*
     * Implementation
     */
    
    @Override
    @PreAuthorize(SecurityConstants.HAS_ROLE_ADMIN)
    public RepositoryDescriptor getRepositoryDescriptor()
    {
        return descriptor;
    }
}

package org.alfresco.an2.api.security;

/**
 * Permission service.
 */
public interface PermissionService
{
}

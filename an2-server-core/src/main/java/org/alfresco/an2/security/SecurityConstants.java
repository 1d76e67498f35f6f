/*
 * Shared Spring Security expression fragments for method-level access rules. Role checks test
 * granted authorities, while the two tenant checks use the ID placeholder that
 * An2PermissionEvaluator resolves to the caller's tenant.
 */
package org.alfresco.an2.security;

public interface SecurityConstants
{
    /**
     * The surrounding spaces let fragments be joined directly: HAS_ROLE_ADMIN + OR +
     * HAS_ROLE_SYS_ADMIN gives "hasAuthority('ROLE_ADMIN') OR hasAuthority('ROLE_SYS_ADMIN')".
     */
    public static final String OR = " OR ";
    public static final String AND = " AND ";

    public static final String HAS_ROLE_SYS_ADMIN = "hasAuthority('ROLE_SYS_ADMIN')";
    public static final String HAS_ROLE_ADMIN = "hasAuthority('ROLE_ADMIN')";
    public static final String HAS_ROLE_USER = "hasAuthority('ROLE_USER')";
    public static final String HAS_ROLE_AUTHENTICATED = "hasAuthority('ROLE_AUTHENTICATED')";
    public static final String HAS_ROLE_GUEST = "hasAuthority('ROLE_GUEST')";
    /**
     * Expands to "hasPermission('ctx.tenant', 'tenant', 'write')", which reaches the ID-and-type
     * hasPermission, where "ctx.tenant" becomes the current tenant.
     */
    public static final String CAN_WRITE_TO_CURRENT_TENANT = "hasPermission('" + An2PermissionEvaluator.TARGET_ID_CTX_TENANT + "', '" + An2PermissionEvaluator.TARGET_TYPE_TENANT + "', 'write')";
    public static final String CAN_READ_FROM_CURRENT_TENANT = "hasPermission('" + An2PermissionEvaluator.TARGET_ID_CTX_TENANT + "', '" + An2PermissionEvaluator.TARGET_TYPE_TENANT + "', 'read')";
}

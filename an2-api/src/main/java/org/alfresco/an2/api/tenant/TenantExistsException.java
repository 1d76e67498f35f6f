/*
 * Signals that a tenant being created already exists, carrying either a generated or a
 * caller-supplied message.
 */
package org.alfresco.an2.api.tenant;

import org.alfresco.an2.api.An2ApiException;

public class TenantExistsException extends An2ApiException {
    private static final long serialVersionUID = -1648867454267179073L;

    public TenantExistsException(String tenant) {
        // For tenant acme, both message arguments read: Tenant 'acme' already exists.
        super("Tenant '" + tenant + "' already exists.", null, "Tenant '" + tenant + "' already exists.", null);
    }

    public TenantExistsException(Class<?> clazz, String msg) {
        super(msg, null);
    }
}

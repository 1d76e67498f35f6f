/*
 * Signals that a named tenant does not exist, carrying either a generated or a caller-supplied
 * message.
 */
package org.alfresco.an2.api.tenant;

import org.alfresco.an2.api.An2ApiException;

public class NoSuchTenantException extends An2ApiException {
    private static final long serialVersionUID = 4530170648101461633L;

    public NoSuchTenantException(String tenant) {
        // The same text fills both message arguments.
        super("Tenant '" + tenant + "' does not exist.", null, "Tenant '" + tenant + "' does not exist.", null);
    }

    public NoSuchTenantException(Class<?> clazz, String msg) {
        super(msg, null);
    }

}

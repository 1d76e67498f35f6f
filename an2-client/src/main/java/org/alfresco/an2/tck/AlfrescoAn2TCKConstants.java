package org.alfresco.an2.tck;

import org.alfresco.an2.util.TestUtil;

/**
 * General constants used throughout the TCK.
 */
public interface AlfrescoAn2TCKConstants
{
    /**
     * JAX-RS API root URL.
     */
    public static final String URL = TestUtil.getTestApiUrl();

    /**
     * Schema name which is basically guaranteed to exist.
     */
    public static final String SCHEMA_01 = "s01";
    
    /**
     * Tenant name which is basically guaranteed to exist.
     */
    public static final String TENANT_01 = "Tenant-01";
}

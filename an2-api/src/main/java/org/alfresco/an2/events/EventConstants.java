/*
 * Event version value and the header names for tenant, schema, event and version metadata.
 */
package org.alfresco.an2.events;

public interface EventConstants {

    String VERSION_ONE = "1";
    String HEADER_TENANT  = "tenant";
    String HEADER_SCHEMA  = "schema";
    String HEADER_EVENT   =  "event";
    String HEADER_VERSION =  "version";
}

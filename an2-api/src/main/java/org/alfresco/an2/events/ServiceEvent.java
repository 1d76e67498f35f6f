package org.alfresco.an2.events;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * An event that a service sends about a change, within a tenant and schema. Subclasses are sent
 * as JSON, one class per event name and version.
 */
public abstract class ServiceEvent
{
    private String tenant;
    private String schema;

    /** The event name and version that this class carries; not part of the JSON body. */
    @JsonIgnore
    public abstract ServiceEventKey getKey();

    public String getTenant() { return tenant; }
    public void setTenant(String tenant) { this.tenant = tenant; }
    public String getSchema() { return schema; }
    public void setSchema(String schema) { this.schema = schema; }

    /** Event name and version. */
    public static class ServiceEventKey
    {
        private final String event;
        private final String version;

        public ServiceEventKey(String event, String version)
        {
            this.event = event;
            this.version = version;
        }

        @Override
        public String toString()
        {
            return "ServiceEventKey [event=" + event + ", version=" + version + "]";
        }

        public String getEvent() { return event; }
        public String getVersion() { return version; }
    }
}

package org.alfresco.an2.events.schema;

import org.alfresco.an2.events.ServiceEvent;

public abstract class SchemaCreatedEvent extends ServiceEvent {

    @Override
    public String toString() {
        // Lists key, tenant and schema, so two events that differ only in other fields print
        // alike.
        return "SchemaCreatedEvent [getKey()=" + getKey() + ", getTenant()=" + getTenant() + ", getSchema()="
                + getSchema() + "]";
    }

    public static final class SchemaCreatedEventV1 extends SchemaCreatedEvent {

        /**
         * The version string matches VERSION_ONE; every instance shares this one key.
         */
        public static final ServiceEventKey KEY = new ServiceEventKey("SchemaCreated", "1");

        @Override
        public ServiceEventKey getKey() {
            return KEY;
        }
    }

}

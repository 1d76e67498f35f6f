/*
 * Schema-created event whose text form lists its key, tenant and schema; the nested version-one
 * subclass supplies the key, built from the schema service's created-event name and version one.
 */
package org.alfresco.an2.events.schema;

import org.alfresco.an2.api.schema.SchemaService;
import org.alfresco.an2.events.EventConstants;
import org.alfresco.an2.events.ServiceEvent;

public abstract class SchemaCreatedEvent extends ServiceEvent {

    @Override
    public String toString() {
        // getKey() dispatches to the subclass, so the version's own key shows in the text.
        return "SchemaCreatedEvent [getKey()=" + getKey() + ", getTenant()=" + getTenant() + ", getSchema()="
                + getSchema() + "]";
    }

    public static final class SchemaCreatedEventV1 extends SchemaCreatedEvent {

        /**
         * Every instance shares this one key.
         */
        public static final ServiceEventKey KEY = new ServiceEventKey(SchemaService.EVENT_SCHEMA_CREATED, EventConstants.VERSION_ONE);

        /**
         * Returns the static constant, so every version-one instance reports the identical key
         * object.
         */
        @Override
        public ServiceEventKey getKey() {
            return KEY;
        }
    }

}

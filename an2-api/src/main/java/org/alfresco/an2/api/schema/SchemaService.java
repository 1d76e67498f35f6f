package org.alfresco.an2.api.schema;

/**
 * Schema service.
 */
public interface SchemaService
{
    /**
     * Events about schemas, such as the created event below, are published on this topic.
     */
    public static final String TOPIC = "jms:topic:org.alfresco.an2.SchemaService";
    public static final String EVENT_SCHEMA_CREATED = "SchemaCreated";
    
    /**
     * Create a new schema in an AN instance.
     * @param schema Schema name
     * @throws SchemaExistsException if schema exists
     */
    void createSchema(String schema);
}

/*
 * Holds one schema name, set either through the constructor or through the setter after the empty
 * constructor, with no checks on its value.
 */
package org.alfresco.an2.rest.schema;

/**
 * Request body that names a new schema.
 */
public class CreateSchemaPojo {
    private String schema;

    public CreateSchemaPojo() {
    }

    public CreateSchemaPojo(String schema) {
        this.schema = schema;
    }

    @Override
    public String toString() {
        return "CreateSchemaPojo [schema=" + schema + "]";
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }
}

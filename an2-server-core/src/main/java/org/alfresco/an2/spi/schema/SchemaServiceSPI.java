package org.alfresco.an2.spi.schema;

public interface SchemaServiceSPI
{
    public static final String QUEUE = "jms:queue:org.alfresco.an2.SchemaServiceSPI";


    enum SchemaState
    {
        Failed
        {
            // Only Failed overrides isSuccess, so every other state, including NotAvailable and
            // Empty, counts as success.
            public boolean isSuccess()
            {
                return false;
            }
        },
        Updating,
        NotAvailable,
        Empty,
        Ready;

        public boolean isSuccess()
        {
            return true;
        }
    }

    /**
     * Reports the schema state for one tenant as a SchemaState value.
     */
    SchemaState getSchemaState(String tenantId);

    void dropSchema(String tenantId);

    void createSchema(String tenantId);

    void dropData(String tenantId);

    void loadData(String tenantId);

}

/*
 * Declares operations on a named schema: drop it, create it, clear its data, load its data and
 * report its state.
 */
package org.alfresco.an2.spi.schema;

public interface SchemaServiceSPI
{
    public static final String QUEUE = "jms:queue:org.alfresco.an2.SchemaServiceSPI";


    enum SchemaState
    {
        /**
         * Only Failed overrides isSuccess to return false; every other constant, Updating and
         * NotAvailable included, inherits the method below and returns true.
         */
        Failed
        {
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
     * Reports the state of one schema as a SchemaState value.
     */
    SchemaState getSchemaState(String schema);

    void dropSchema(String schema);

    void createSchema(String schema);

    void dropData(String schema);

    void loadData(String schema);

}

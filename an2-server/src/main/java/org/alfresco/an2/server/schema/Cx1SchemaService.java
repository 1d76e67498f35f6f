/*
 * Tracks and drives the lifecycle of a Cassandra keyspace used as a schema, recording its state in
 * a single row of alf_data_schema_info keyed by 'FIXED'. createSchema creates the keyspace, then
 * initKeyspace writes the info row as Updating and creates the info, tenant, user and group
 * tables, after which the state is moved from Updating to Empty, or forced to Failed if any of
 * those steps throws. loadData must follow createSchema: it moves the state from Empty to Updating
 * and then to Ready with compare-and-set updates. getSchemaState reads the state back, first
 * checking the system column catalogue to tell a missing schema from one whose info cannot be
 * read. Dropping schemas or data is not supported.
 */
package org.alfresco.an2.server.schema;

import com.datastax.driver.core.KeyspaceMetadata;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;
import com.datastax.driver.core.exceptions.QueryExecutionException;

import java.util.List;

import org.alfresco.an2.api.ApiConstants;
import org.alfresco.an2.api.status.StatusService;
import org.alfresco.an2.server.security.Cx1GroupService;
import org.alfresco.an2.server.security.Cx1UserService;
import org.alfresco.an2.server.tenant.Cx1TenantService;
import org.alfresco.an2.spi.schema.SchemaServiceSPI;
import org.alfresco.cassandra.StatementStore;
import org.alfresco.error.AlfrescoRuntimeException;
import org.apache.camel.ExchangePattern;
import org.apache.camel.builder.RouteBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Cx1SchemaService implements SchemaServiceSPI
{
    /**
     * Statements that must run before the target keyspace exists, or that read Cassandra's own
     * catalogue, are executed against this keyspace.
     */
    private static final String KEYSPACE_SYSTEM = "system";
    
    // -- table alf_data_schema_info
    private static final String QUERY_GET_SCHEMA_STATE =
        "SELECT schema_state FROM alf_data_schema_info WHERE id = 'FIXED'";
    
    // -- Cassandra system.schema_columns table
    private static final String QUERY_GET_TABLE_COLUMNS =
        "SELECT * FROM schema_columns WHERE keyspace_name = ? AND columnfamily_name = ?";
    
    // -- create schema
    private static final String UPDATE_CREATE_KEYSPACE =
        "CREATE KEYSPACE @@KEYSPACE@@ WITH REPLICATION = {'class': 'SimpleStrategy', 'replication_factor': 1}";
    
    /**
     * Lightweight transaction: the row is written only when no 'FIXED' row exists yet, so a
     * repeated initialisation of the same keyspace is not applied, and initKeyspace treats a false
     * result as failure.
     */
    private static final String INSERT_SCHEMA_INFO =
        "INSERT INTO alf_data_schema_info (id, repo_name, repo_version, repo_description, schema_state)" +
        "VALUES ('FIXED', ?, ?, ?, ?)" +
        "IF NOT EXISTS";
    
    /**
     * Compare-and-set: the first bind value is the new state and the second is the state the row
     * must currently hold, e.g. (Ready, Updating) succeeds only while the row says Updating.
     */
    private static final String UPDATE_SCHEMA_INFO =
        "UPDATE alf_data_schema_info SET schema_state = ? WHERE id = 'FIXED' IF schema_state = ?";
    
    /**
     * Unconditional variant, used only to mark a failed creation whatever state the row holds.
     */
    private static final String UPDATE_SCHEMA_INFO_FORCE =
        "UPDATE alf_data_schema_info SET schema_state = ? WHERE id = 'FIXED'";
    
    private static Log logger = LogFactory.getLog(Cx1SchemaService.class);
    
    private final StatusService statusService;
    
    private final StatementStore stmts;
    
    public Cx1SchemaService(Session session, StatusService statusService)
    {
        this.statusService = statusService;
        this.stmts = new StatementStore(session);
    }
    
    @Override
    public SchemaState getSchemaState(String schema)
    {
        // The system catalogue is checked first; no column rows means the keyspace or its info
        // table does not exist.
        ResultSet rs = stmts.executeStatement(
                KEYSPACE_SYSTEM,
                QUERY_GET_TABLE_COLUMNS,
                schema,
                "alf_data_schema_info");
        List<Row> rows = rs.all();
        if (rows.size() == 0)
        {
            // schema doesn't exist
            return SchemaState.NotAvailable;
        }
        try
        {
            rs = stmts.executeStatement(
                    schema,
                    QUERY_GET_SCHEMA_STATE);
            Row row = rs.one();
            if (row != null)
            {
                String schemaStateStr = row.getString("schema_state");
                // valueOf throws IllegalArgumentException if the stored text is not exactly the
                // name of a SchemaState constant, and that exception is not caught here.
                return SchemaState.valueOf(schemaStateStr);
            }
            else
            {
                // No schema info row: treat as being updated.
                return SchemaState.Updating;
            }
        }
        catch (QueryExecutionException e)
        {
            // The schema info could not be read: treat as being updated.
            return SchemaState.Updating;
        }
    }
    
    @Override
    public void dropSchema(String schema)
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void createSchema(String schema)
    {
        // The keyspace name is spliced into the text because CQL identifiers cannot be bind
        // values; replication is SimpleStrategy with one replica.
        stmts.executeStatement(
                KEYSPACE_SYSTEM,
                UPDATE_CREATE_KEYSPACE.replace("@@KEYSPACE@@", schema));
        
        // Keyspace creation sits outside the try, so its failure propagates to the caller and no
        // Failed state is written, as there is no table yet to hold it.
        try
        {
            initKeyspace(schema);
            
            // initKeyspace leaves the row at Updating; this compare-and-set moves it to Empty, the
            // state loadData requires.
            stmts.executeStatement(
                    schema,
                    UPDATE_SCHEMA_INFO,
                    SchemaState.Empty.toString(),
                    SchemaState.Updating.toString());
        }
        catch (Exception e)
        {
            logger.error("Failed to create schema " + schema, e);
            try
            {
                // A forced write because the row may hold any state, or none, at this point; if
                // the info table was never created this throws too and only the log below records
                // it.
                stmts.executeStatement(
                        schema,
                        UPDATE_SCHEMA_INFO_FORCE,
                        SchemaState.Failed.toString());
            }
            catch (Exception ee)
            {
                logger.error("Unable to set the schema info state to "
                        + SchemaState.Failed);
            }
        }

        
        logger.debug("Schema " + schema + " created.");
    }
    
    private void initKeyspace(String keyspace)
    {
        Session session = stmts.getSession(keyspace);
        
        session.execute(
                "CREATE TABLE alf_data_schema_info(" +
                "   id TEXT," +
                "   repo_name TEXT," +
                "   repo_version TEXT," +
                "   repo_description TEXT," +
                "   schema_state TEXT," +
                "   PRIMARY KEY (id)" +
                ")");
        
        StatusService.RepositoryDescriptor repoDescriptor =
                statusService.getRepositoryDescriptor();
        // The info row is written as Updating before the other tables exist, so getSchemaState
        // reports Updating rather than NotAvailable while the rest of the keyspace is being built.
        boolean inserted = stmts.executeInsert(
                keyspace,
                INSERT_SCHEMA_INFO,
                repoDescriptor.getName(),
                repoDescriptor.getVersion(),
                repoDescriptor.getDescription(),
                SchemaState.Updating.toString());
        
        if (!inserted)
        {
            throw new AlfrescoRuntimeException("Failed to insert schema"
                + " information for new schema.");
        }
        
        // Table sets differ by keyspace: the SCHEMA_AN2 keyspace gets tenant and user tables, and
        // every other keyspace gets user and group tables.
        if (keyspace.equals(ApiConstants.SCHEMA_AN2))
        {
            Cx1TenantService.initKeySpace(session);
        }
        
        Cx1UserService.initKeySpace(session);
        
        if (!keyspace.equals(ApiConstants.SCHEMA_AN2))
        {
            Cx1GroupService.initKeySpace(session);
        }
        
        KeyspaceMetadata keyspaceMetadata =
                session.getCluster().getMetadata().getKeyspace(keyspace);
        keyspaceMetadata.getTables();
    }
    
    @Override
    public void dropData(String schema)
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void loadData(String schema)
    {
        boolean updated = false;
        
        // Two compare-and-set steps: Empty to Updating fails on a second call or on a schema whose
        // creation has not reached Empty; Updating to Ready then fails only if the state was
        // changed in between.
        updated = stmts.executeUpdate(
                schema,
                UPDATE_SCHEMA_INFO,
                SchemaState.Updating.toString(),
                SchemaState.Empty.toString());
        
        if (!updated)
        {
            throw new IllegalStateException("Failed to change schema state"
                    + " from 'empty' to 'updating'.");
        }
        
        updated = stmts.executeUpdate(
                schema,
                UPDATE_SCHEMA_INFO,
                SchemaState.Ready.toString(),
                SchemaState.Updating.toString());
        
        if (!updated)
        {
            throw new IllegalStateException("Failed to change schema state"
                    + " from 'updating' to 'ready'.");
        }
        
        logger.debug("Schema " + schema + " loaded with initial data.");
    }
    
    /**
     * Camel route that consumes SchemaServiceSPI.QUEUE one-way (InOnly, so no reply is sent) and
     * ends each exchange at stop() with no further processing.
     */
    public static class SchemaServiceSpiListener extends RouteBuilder
    {
        @Override
        public void configure() throws Exception {
            from(SchemaServiceSPI.QUEUE)
                .routeId(getClass().getSimpleName())
                .setExchangePattern(ExchangePattern.InOnly)
                .handleFault().stop();
        }
    }
}

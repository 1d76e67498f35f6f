/*
 * Maps each tenant name to the schema (keyspace) that holds its data, in one table inside the
 * ApiConstants.SCHEMA_AN2 keyspace. createTenant registers a mapping with a conditional insert and
 * getTenantSchema resolves it, so a tenant must be created before its schema can be looked up.
 * Both go through a StatementStore bound to the session passed to the constructor.
 */
package org.alfresco.an2.server.tenant;

import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;

import org.alfresco.an2.api.ApiConstants;
import org.alfresco.an2.api.tenant.NoSuchTenantException;
import org.alfresco.an2.api.tenant.TenantExistsException;
import org.alfresco.an2.server.security.ServiceCallContext;
import org.alfresco.an2.spi.tenant.TenantServiceSPI;
import org.alfresco.cassandra.StatementStore;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Cx1TenantService implements TenantServiceSPI
{
    /** Initialise the tenant table. */
    public static void initKeySpace(Session session)
    {
        // The tenant alone is the primary key, so each tenant maps to a single schema.
        session.execute(
                "CREATE TABLE alf_data_tenants(" +
                "   tenant TEXT," +
                "   schema_name TEXT," +
                "   PRIMARY KEY (tenant)" +
                ")");
    }

    /**
     * IF NOT EXISTS keeps the first mapping for a tenant; a second insert is not applied and
     * createTenant turns that into TenantExistsException.
     */
    private static final String INSERT_TENANT_MAPPING =
            "INSERT INTO alf_data_tenants (tenant, schema_name) VALUES (?, ?) IF NOT EXISTS";

    private static final String GET_TENANT_MAPPING =
            "SELECT schema_name FROM alf_data_tenants WHERE tenant = ?";

    private static Log logger = LogFactory.getLog(Cx1TenantService.class);

    /** The cache of prepared statements. */
    private final StatementStore stmts;

    public Cx1TenantService(Session session)
    {
        this.stmts = new StatementStore(session);
    }

    public void createTenant(ServiceCallContext ctx, String schema, String tenant)
    {
        // Runs against the SCHEMA_AN2 keyspace rather than the tenant's schema, since that schema
        // is exactly what this table records.
        boolean inserted = stmts.executeInsert(ApiConstants.SCHEMA_AN2, INSERT_TENANT_MAPPING, tenant, schema);

        if (!inserted)
        {
            throw new TenantExistsException(tenant);
        }

        if (logger.isDebugEnabled())
        {
            logger.debug(String.format("Created tenant %s mapped to schema %s", tenant, schema));
        }
    }

    /**
     * Returns the schema name and throws NoSuchTenantException, not null, when no mapping exists.
     */
    public String getTenantSchema(ServiceCallContext ctx, String tenant)
    {
        ResultSet rs = this.stmts.executeStatement(ApiConstants.SCHEMA_AN2, GET_TENANT_MAPPING, tenant);
        Row row = rs.one();

        if (row == null)
        {
            throw new NoSuchTenantException(tenant);
        }

        String schema = row.getString("schema_name");
        if (logger.isDebugEnabled())
        {
            logger.debug(String.format("Fetched schema '%s' for tenant '%s'.", schema, tenant));
        }

        return schema;
    }
}

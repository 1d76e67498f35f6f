/*
 * Stores users per tenant in Cassandra across two tables: a data table keyed by tenant and a
 * random UUID, and a lookup table mapping each username to that UUID. Every call takes the
 * keyspace and tenant from the ServiceCallContext and runs its statements through one
 * StatementStore. Usernames are kept unique by conditional inserts into the lookup table, which
 * happen before the data row is written or renamed. Updates are guarded by a version UUID that a
 * successful update replaces, so callers must pass the version they last read.
 */
package org.alfresco.an2.server.security;

import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

import org.alfresco.an2.api.VersionCheckException;
import org.alfresco.an2.api.security.UserExistsException;
import org.alfresco.an2.spi.security.UserServiceSPI;
import org.alfresco.cassandra.StatementStore;
import org.alfresco.error.AlfrescoRuntimeException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Cassandra-backed alf:User service implementation.
 */
public class Cx1UserService implements UserServiceSPI
{
    /** Initialise the schema. */
    public static void initKeySpace(Session session)
    {
        // The tenant is the partition key, so all users of one tenant share a partition and every
        // query below supplies the tenant together with the id.
        session.execute(
                "CREATE TABLE alf_data_users(" +
                "   tenant TEXT," +
                "   id UUID," +
                "   version UUID," +
                "   username TEXT," +
                "   password_hash TEXT," +
                "   roles SET<TEXT>," +
                "   PRIMARY KEY ((tenant), id)" +
                ")");

        // Keyed by tenant and username so a name resolves to its id, and so the IF NOT EXISTS
        // insert can reserve a name within one tenant.
        session.execute(
                "CREATE TABLE alf_lookup_user_ids(" +
                "   tenant TEXT," +
                "   username TEXT," +
                "   id UUID," +
                "   PRIMARY KEY ((tenant), username)" +
                ")");
    }

    /**
     * This conditional insert is not applied when the tenant already has a row for the username,
     * which is how name clashes are detected.
     */
    private static final String INSERT_USER_ID =
        "INSERT INTO alf_lookup_user_ids (tenant, username, id) VALUES (?, ?, ?) IF NOT EXISTS";

    private static final String INSERT_USER =
        "INSERT INTO alf_data_users (tenant, id, version, username, password_hash, roles) VALUES (?, ?, ?, ?, ?, ?) IF NOT EXISTS";

    private static final String SELECT_USER_ID  =
        "SELECT id FROM alf_lookup_user_ids WHERE tenant = ? AND username = ?";

    private static final String SELECT_USER_VERSION  =
        "SELECT version FROM alf_data_users WHERE tenant = ? AND id = ?";

    private static final String SELECT_USER =
        "SELECT version, username, password_hash, roles FROM alf_data_users WHERE tenant = ? AND id = ?";

    private static final String DELETE_USER_ID =
        "DELETE FROM alf_lookup_user_ids WHERE tenant = ? AND username = ?";

    private static Log logger = LogFactory.getLog(Cx1UserService.class);

    /** The cache of prepared statements. */
    private final StatementStore stmts;

    public Cx1UserService(Session session)
    {
        this.stmts = new StatementStore(session);
    }

    public void createUser(ServiceCallContext ctx, String username, String passwordHash, Set<String> roles)
    {
        String schema = ctx.getSchema();
        String tenant = ctx.getTenant();

        // Both the id and the first version are random, so the caller cannot choose them and
        // learns them only by reading the user back.
        UUID id = UUID.randomUUID();
        UUID version = UUID.randomUUID();

        // The name is reserved first; if it is already taken, nothing has been written to the user
        // table before UserExistsException is thrown.
        boolean insertedUserId = stmts.executeInsert(schema, INSERT_USER_ID, tenant, username, id);
        if (!insertedUserId)
        {
            throw new UserExistsException(tenant, username);
        }

        // A false result here means a row with the freshly generated id already exists in the data
        // table.
        boolean insertedUser = stmts.executeInsert(schema, INSERT_USER, tenant, id, version, username, passwordHash, roles);
        if (!insertedUser)
        {
            throw new AlfrescoRuntimeException("Failed to insert new user '" + username + "' with randomly-generated ID '" + id + "'.");
        }

        if (logger.isDebugEnabled())
        {
            logger.debug(String.format("Created user %s (ID %s) in tenant %s (schema %s)", username, id, tenant, schema));
        }
    }

    /**
     * Returns the id as a string, or null when the tenant has no such username.
     */
    public String getUserId(ServiceCallContext ctx, String username)
    {
        String schema = ctx.getSchema();
        String tenant = ctx.getTenant();

        ResultSet rs = stmts.executeStatement(schema, SELECT_USER_ID, tenant, username);
        Row row = rs.one();
        if (row == null)
        {
            return null;
        }

        return row.getUUID("id").toString();
    }

    /**
     * Reads only the version column and returns null when the row is missing; updateUser calls it
     * after its conditional write to learn whether the write was applied.
     */
    private UUID getUserVersion(ServiceCallContext ctx, UUID id)
    {
        String schema = ctx.getSchema();
        String tenant = ctx.getTenant();

        ResultSet rs = stmts.executeStatement(schema, SELECT_USER_VERSION, tenant, id);
        Row row = rs.one();
        if (row == null)
        {
            return null;
        }

        return row.getUUID("version");
    }

    @Override
    public UserAuthenticationDetails getUserAuthenticationDetails(ServiceCallContext ctx, String id)
    {
        String schema = ctx.getSchema();
        String tenant = ctx.getTenant();

        // UUID.fromString throws IllegalArgumentException for a malformed id, while a well-formed
        // id with no row yields null.
        ResultSet rs = stmts.executeStatement(schema, SELECT_USER, tenant, UUID.fromString(id));
        Row row = rs.one();
        if (row == null)
        {
            return null;
        }

        String version = row.getUUID("version").toString();
        String username = row.getString("username");
        String passwordHash = row.getString("password_hash");
        Set<String> roles = row.getSet("roles", String.class);

        return new UserAuthenticationDetails(tenant, id, version, username, passwordHash, roles);
    }

    /**
     * Renames the user when setUsername is true, under an optimistic lock on the version. It
     * throws VersionCheckException if the row is missing or its version differs from the one
     * given, and otherwise returns whether the stored version equals the new random one after the
     * write. Example: the caller passes v1, the row holds v1, the update sets v2 IF version = v1,
     * the read-back finds v2, and true is returned.
     */
    public boolean updateUser(ServiceCallContext ctx, String id, String version, boolean setUsername, String newUsername)
    {
        String schema = ctx.getSchema();
        String tenant = ctx.getTenant();

        // We need to know the old username if setUsername is true.
        ResultSet rs = stmts.executeStatement(schema, SELECT_USER, tenant, UUID.fromString(id));
        Row row = rs.one();
        if (row == null)
        {
            throw new VersionCheckException("user", id, version);
        }

        // Version check before we try to modify anything.
        UUID checkVersion = row.getUUID("version");
        if (!checkVersion.toString().equals(version))
        {
            throw new VersionCheckException("user", id, version);
        }

        String oldUsername = row.getString("username");

        boolean haveUpdate = false;
        // Capacity 5 covers the most arguments built: new username, new version, tenant, id and
        // expected version.
        ArrayList<Object> sbArgs = new ArrayList<>(5);
        StringBuilder sb = new StringBuilder("UPDATE alf_data_users");

        if (setUsername)
        {
            haveUpdate = true;
            sb.append(" SET username = ?");
            sbArgs.add(newUsername);
        }

        // A fresh random version lets the read-back below tell this write apart from any other
        // writer's.
        UUID newVersion = UUID.randomUUID();
        if (haveUpdate)
        {
            haveUpdate = true;
            sb.append(", version = ?");
            sbArgs.add(newVersion);
        }

        // Optimistic lock using Cassandra lightweight transaction.
        sb.append(" WHERE tenant = ? AND id = ? IF version = ?");
        sbArgs.add(tenant);
        sbArgs.add(UUID.fromString(id));
        sbArgs.add(UUID.fromString(version));

        // When setUsername is false no SET clause exists, so the call is rejected here before
        // anything is written.
        if (!setUsername && !haveUpdate)
        {
            throw new IllegalArgumentException("No updates requested.");
        }

        // The new username is claimed in the lookup table before the user row takes it, so a name
        // already in use stops the rename.
        if (setUsername && !stmts.executeInsert(schema, INSERT_USER_ID, tenant, newUsername, UUID.fromString(id)))
        {
            // Renaming a user to its current name also ends here, because the lookup row for that
            // name already exists.
            throw new UserExistsException(tenant, newUsername);
        }

        String stmtStr = sb.toString();
        Object[] stmtArgs = sbArgs.toArray();
        // The result is not inspected; the version read-back below decides whether the update
        // applied.
        stmts.executeUpdate(schema, stmtStr, stmtArgs);

        // If the version now equals newVersion, the IF version = ? condition held and the row was
        // changed.
        UUID checkVersionAfter = getUserVersion(ctx, UUID.fromString(id));
        boolean updated = newVersion.equals(checkVersionAfter);

        // Once the user row has taken the new name, the old name's lookup entry goes; if the
        // update failed, the claim on the new name is released.
        if (setUsername)
        {
            try
            {
                stmts.executeStatement(schema, DELETE_USER_ID, tenant, updated ? oldUsername : newUsername);
            }
            catch (Exception e)
            {
                // A failed lookup-table delete is wrapped, so the caller gets a runtime error
                // instead of the updated flag.
                throw new AlfrescoRuntimeException("Failed to modify user " + id, e);
            }
        }

        if (logger.isDebugEnabled())
        {
            String updatedStr = updated ? "Update succeeeded " : "Update failed ";
            logger.debug(String.format("%s for user ID %s in tenant %s (schema %s)", updatedStr, id, tenant, schema));
        }

        return updated;
    }
}

/*
 * Stores groups and their memberships per tenant in Cassandra, keeping each membership in three
 * tables so it can be found by group and user IDs, listed by group in username order, and listed
 * by user. createGroup reserves the group name in a lookup table before writing the group row;
 * getGroupId and getGroup read those two tables back. addUserToGroup and removeUserFromGroup
 * resolve the user through UserServiceSPI to get the username, then write or delete the membership
 * rows, with only the ID-keyed membership insert made conditional. getGroupMembers pages through
 * the username table and deletes memberships whose user no longer resolves. Username-changed
 * events from the user service queue are routed to onUsernameChanged, which rewrites the username
 * rows of each group the user is in.
 */
package org.alfresco.an2.server.security;

import com.datastax.driver.core.BatchStatement;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.alfresco.an2.api.ApiConstants;
import org.alfresco.an2.api.VersionCheckException;
import org.alfresco.an2.api.paging.PageData;
import org.alfresco.an2.api.paging.PageRequest;
import org.alfresco.an2.api.security.GroupExistsException;
import org.alfresco.an2.api.security.GroupMemberExistsException;
import org.alfresco.an2.api.security.GroupService;
import org.alfresco.an2.api.security.UserService;
import org.alfresco.an2.events.EventConstants;
import org.alfresco.an2.events.security.UsernameChangedEvent;
import org.alfresco.an2.spi.security.GroupServiceSPI;
import org.alfresco.an2.spi.security.UserServiceSPI;
import org.alfresco.cassandra.StatementStore;
import org.alfresco.error.AlfrescoRuntimeException;
import org.apache.camel.Body;
import org.apache.camel.Consume;
import org.apache.camel.ExchangePattern;
import org.apache.camel.Header;
import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.PredicateBuilder;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.dataformat.JsonLibrary;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Cx1GroupService implements GroupServiceSPI {
    /**
     * Every table is partitioned by tenant, with the group or user ID added to the partition key
     * where noted, so every statement binds the tenant first.
     */
    private static final String INSERT_DATA_GROUPS =
            "INSERT INTO alf_data_groups (tenant, id, version, group, roles)"
            + " VALUES (?, ?, ?, ?, ?)"
            + " IF NOT EXISTS";
    private static final String SELECT_DATA_GROUPS =
            "SELECT version, group, roles"
            + " FROM alf_data_groups"
            + " WHERE tenant = ?"
            + " AND id = ?";
    /**
     * Name-to-ID index; IF NOT EXISTS on this table is what makes group names unique within a
     * tenant.
     */
    private static final String INSERT_LOOKUP_DATA_GROUP_IDS =
            "INSERT INTO alf_lookup_group_ids (tenant, group, id)"
            + " VALUES (?, ?, ?)"
            + " IF NOT EXISTS";
    private static final String SELECT_LOOKUP_GROUP_IDS =
            "SELECT id"
            + " FROM alf_lookup_group_ids"
            + " WHERE tenant = ?"
            + " AND group = ?";
    /**
     * Membership keyed by IDs; only this insert is conditional, so it alone detects a repeated
     * add, while the two query-table inserts below are plain upserts.
     */
    private static final String INSERT_DATA_GROUP_MEMBERS =
            "INSERT INTO alf_data_group_members (tenant, group_id, user_id)"
            + " VALUES (?, ?, ?)"
            + " IF NOT EXISTS";
    private static final String DELETE_DATA_GROUP_MEMBERS =
            "DELETE FROM alf_data_group_members"
            + " WHERE tenant = ?"
            + " AND group_id = ?"
            + " and user_id = ?";
    /**
     * Username is the clustering column of this table, so a group's members come back sorted by
     * username, and a rename needs a delete of the old row plus an insert of the new one.
     */
    private static final String INSERT_QUERY_GROUP_MEMBERS_WITH_USERNAME =
            "INSERT INTO alf_query_group_members_with_username"
            + " (tenant, group_id, username, user_id)"
            + " VALUES (?, ?, ?, ?) ";
    private static final String SELECT_QUERY_GROUP_MEMBERS_WITH_USERNAME =
            "SELECT username, user_id"
            + " FROM alf_query_group_members_with_username"
            + " WHERE tenant = ?"
            + " AND group_id = ?";
    private static final String DELETE_QUERY_GROUP_MEMBERS_WITH_USERNAME =
            "DELETE FROM alf_query_group_members_with_username"
            + " WHERE tenant = ?"
            + " AND group_id = ?"
            + " AND username = ? ";
    /**
     * Reverse index from user to groups, read by updateUsername to find every username row to
     * rewrite.
     */
    private static final String INSERT_QUERY_GROUPS_BY_USER =
            "INSERT INTO alf_query_groups_by_user (tenant, user_id, group_id)"
            + " VALUES (?, ?, ?) ";
    private static final String SELECT_QUERY_GROUPS_BY_USER =
            "SELECT group_id"
            + " FROM alf_query_groups_by_user"
            + " WHERE tenant = ?"
            + " AND user_id = ?";
    private static final String DELETE_QUERY_GROUPS_BY_USER =
            "DELETE FROM alf_query_groups_by_user"
            + " WHERE tenant = ?"
            + " AND user_id = ?"
            + " AND group_id = ?";
    /**
     * Run once per keyspace during schema creation, for every keyspace except SCHEMA_AN2; the
     * statements have no IF NOT EXISTS, so running them against a keyspace that already has these
     * tables throws.
     */
    public static void initKeySpace(Session session) {
        session.execute(
                "CREATE TABLE alf_data_groups("
                + "   tenant TEXT,"
                + "   id UUID,"
                + "   version UUID,"
                + "   group TEXT,"
                + "   roles SET<TEXT>,"
                + "   PRIMARY KEY ((tenant), id)"
                + ")");
        session.execute(
                "CREATE TABLE alf_data_group_members("
                + "   tenant TEXT,"
                + "   group_id UUID,"
                + "   user_id UUID,"
                + "   PRIMARY KEY ((tenant), group_id, user_id)"
                + ")");
        session.execute(
                "CREATE TABLE alf_lookup_group_ids("
                + "   tenant TEXT,"
                + "   group TEXT,"
                + "   id UUID,"
                + "   PRIMARY KEY ((tenant), group)"
                + ")");
        
        // Partition (tenant, group_id) holds one group's members, which is what getGroupMembers
        // pages over.
        session.execute(
                "CREATE TABLE alf_query_group_members_with_username("
                + "   tenant TEXT,"
                + "   group_id UUID,"
                + "   username TEXT,"
                + "   user_id UUID,"
                + "   PRIMARY KEY ((tenant, group_id), username)"
                + ")");
        
        // Partition (tenant, user_id) holds one user's group IDs.
        session.execute(
                "CREATE TABLE alf_query_groups_by_user("
                + "   tenant TEXT,"
                + "   user_id UUID,"
                + "   group_id UUID,"
                + "   PRIMARY KEY ((tenant, user_id), group_id)"
                + ")"
                );
    }
    
    private static Log logger =
            LogFactory.getLog(Cx1GroupService.class);
    
    private final StatementStore stmts;
    
    private final UserServiceSPI userServiceSPI;
    
    public static final String CX1_GROUPSERVICE_QUEUE = "jms:queue:org.alfresco.an2.Cx1GroupService";
    
    /**
     * userServiceSPI resolves user IDs to usernames and reveals users that no longer exist.
     */
    public Cx1GroupService(Session session, UserServiceSPI userServiceSPI) {
        this.stmts = new StatementStore(session);
        this.userServiceSPI = userServiceSPI;
    }
    
    @Override
    public void createGroup(
            ServiceCallContext ctx,
            String group,
            Set<String> roles)
    {
        String schema = ctx.getSchema();
        String tenant = ctx.getTenant();
        // The version is a separate random UUID, unrelated to the ID; getGroup returns it as text.
        UUID id = UUID.randomUUID();
        UUID version = UUID.randomUUID();
        
        // The name lookup is written first, so a duplicate name throws GroupExistsException before
        // any group row is written.
        boolean insertedGroupId = stmts.executeInsert(
                schema,
                INSERT_LOOKUP_DATA_GROUP_IDS,
                tenant,
                group,
                id);
        
        if (!insertedGroupId)
        {
            throw new GroupExistsException(tenant, group);
        }
        
        boolean insertedGroup = stmts.executeInsert(
                schema,
                INSERT_DATA_GROUPS,
                tenant,
                id,
                version,
                group,
                roles);
        
        if (!insertedGroup)
        {
            // Not expected: the group ID was freshly generated.
            throw new AlfrescoRuntimeException(
                    "Failed to insert new group '" + group
                    + "' with randomly-generated ID '" + id
                    + "' in tenant '" + tenant + "'.");
        }
        
        if (logger.isDebugEnabled())
        {
            logger.debug(
                    String.format(
                            "Created group %s (ID %s) in tenant %s (schema %s)",
                            group,
                            id,
                            tenant,
                            schema));
        }
    }

    @Override
    public String getGroupId(ServiceCallContext ctx, String group)
    {
        String schema = ctx.getSchema();
        String tenant = ctx.getTenant();
        
        ResultSet rs = stmts.executeStatement(
                schema,
                SELECT_LOOKUP_GROUP_IDS,
                tenant,
                group);
        
        Row row = rs.one();
        // No lookup row means no group of that name in this tenant.
        if (row == null)
        {
            return null;
        }
        
        return row.getUUID("id").toString();
    }
    
    @Override
    public GroupDetails getGroup(ServiceCallContext ctx, String groupId)
    {
        String schema = ctx.getSchema();
        String tenant = ctx.getTenant();
        
        // groupId must be a UUID string; UUID.fromString throws IllegalArgumentException
        // otherwise, before the query is issued.
        ResultSet rs = stmts.executeStatement(
                schema,
                SELECT_DATA_GROUPS,
                tenant,
                UUID.fromString(groupId));
        Row row = rs.one();
        if (row == null)
        {
            return null;
        }
        
        String version = row.getUUID("version").toString();
        String group = row.getString("group");
        Set<String> roles = row.getSet("roles", String.class);
        
        return new GroupDetails(
                tenant, groupId, version, group, roles);
    }
    
    @Override
    public void addUserToGroup(
            ServiceCallContext ctx,
            String groupId,
            String userId)
    {
        // The user is resolved first, both to check it exists and to get the username the query
        // table is keyed by; a missing user throws before anything is written.
        UserServiceSPI.UserAuthenticationDetails userDetails =
                userServiceSPI.getUserAuthenticationDetails(ctx, userId);
        if (userDetails == null)
        {
            throw new VersionCheckException("user", userId, "-");
        }
        
        String username = userDetails.getUsername();
        
        String schema = ctx.getSchema();
        String tenant = ctx.getTenant();
        
        // When this conditional insert is not applied the method throws, and the query tables are
        // left untouched.
        boolean insertedGroupMember = stmts.executeInsert(
                schema,
                INSERT_DATA_GROUP_MEMBERS,
                tenant,
                UUID.fromString(groupId),
                UUID.fromString(userId));
        
        if (!insertedGroupMember)
        {
            throw new GroupMemberExistsException(userId, groupId, tenant);
        }
        
        // Batch write to the denormalized tables.
        StatementStore.StatementBatch batch = stmts.getBatch(schema, BatchStatement.Type.UNLOGGED);
        
        // An unlogged batch sends the two query-table writes in one request but does not make them
        // all-or-nothing across the two partitions.
        batch.addStatement(
                INSERT_QUERY_GROUP_MEMBERS_WITH_USERNAME,
                tenant,
                UUID.fromString(groupId),
                username,
                UUID.fromString(userId));
        
        batch.addStatement(
                INSERT_QUERY_GROUPS_BY_USER,
                tenant,
                UUID.fromString(userId),
                UUID.fromString(groupId));
        
        batch.execute();
        
        if (logger.isDebugEnabled())
        {
            logger.debug(
                    String.format(
                            // CHECKSTYLE:OFF
                            "Added user %s to group %s in tenant %s (schema %s)",
                            // CHECKSTYLE:ON
                            userId,
                            groupId,
                            tenant,
                            schema));
        }
    }
    
    @Override
    public void removeUserFromGroup(
            ServiceCallContext ctx,
            String groupId,
            String userId)
    {
        UserServiceSPI.UserAuthenticationDetails userDetails =
                userServiceSPI.getUserAuthenticationDetails(ctx, userId);
        if (userDetails == null)
        {
            throw new VersionCheckException("user", userId, "-");
        }
        
        // The username is needed to address the row in the username table, which is keyed by it.
        String username = userDetails.getUsername();
        
        String schema = ctx.getSchema();
        String tenant = ctx.getTenant();
        
        // Batch delete from the membership tables.
        StatementStore.StatementBatch batch = stmts.getBatch(schema, BatchStatement.Type.UNLOGGED);
        
        // All three deletes are unconditional, so removing a user who is not a member completes
        // without error.
        batch.addStatement(
                DELETE_DATA_GROUP_MEMBERS,
                tenant,
                UUID.fromString(groupId),
                UUID.fromString(userId));
        
        batch.addStatement(
                DELETE_QUERY_GROUP_MEMBERS_WITH_USERNAME,
                tenant,
                UUID.fromString(groupId),
                username);
        
        batch.addStatement(
                DELETE_QUERY_GROUPS_BY_USER,
                tenant,
                UUID.fromString(userId),
                UUID.fromString(groupId));
        
        batch.execute();
        
        if (logger.isDebugEnabled())
        {
            logger.debug(
                    String.format(
                            // CHECKSTYLE:OFF
                            "Removed user %s from group %s in tenant %s (schema %s)",
                            // CHECKSTYLE:ON
                            userId,
                            groupId,
                            tenant,
                            schema));
        }
    }
    
    @Override
    public PageData<GroupService.GroupMembership> getGroupMembers(
            ServiceCallContext ctx,
            String groupId,
            PageRequest pageRequest)
    {
        // An unknown group yields an empty page with a null page state rather than an error; the
        // group's name is also needed for every membership returned.
        GroupDetails group = getGroup(ctx, groupId);
        if (group == null)
        {
            return new PageData<>(Collections.<GroupService.GroupMembership> emptyList(),
                    null);
        }
        
        String schema = ctx.getSchema();
        String tenant = ctx.getTenant();
        
        int pageSize = pageRequest.getPageSize();
        String nextPageState = pageRequest.getNextPageState();
        
        // Members whose user no longer exists are skipped and removed
        // from the group.
        ResultSet rs = stmts.executeStatement(
                schema,
                pageSize,
                nextPageState,
                SELECT_QUERY_GROUP_MEMBERS_WITH_USERNAME,
                tenant,
                UUID.fromString(groupId));
        List<GroupService.GroupMembership> memberships = new ArrayList<>(
                pageRequest.getPageSize());
        // Only the rows already fetched are read, so the paging state below points just past the
        // last row read and no fetched member is skipped.
        while (rs.getAvailableWithoutFetching() > 0)
        {
            Row row = rs.one();
            String userId = row.getUUID("user_id").toString();
            String username = row.getString("username");
            
            // Each row read costs one user lookup, whether or not the member ends up in the page.
            UserServiceSPI.UserAuthenticationDetails userDetails =
                    userServiceSPI.getUserAuthenticationDetails(ctx, userId);
            
            if (userDetails == null) {
                // Consistency repair: removeUserFromGroup needs the missing user, so the membership
                // rows are deleted here with the username this row holds.
                StatementStore.StatementBatch batch = stmts.getBatch(schema, BatchStatement.Type.UNLOGGED);
                batch.addStatement(DELETE_DATA_GROUP_MEMBERS, tenant, UUID.fromString(groupId), UUID.fromString(userId));
                batch.addStatement(DELETE_QUERY_GROUP_MEMBERS_WITH_USERNAME, tenant, UUID.fromString(groupId), username);
                batch.addStatement(DELETE_QUERY_GROUPS_BY_USER, tenant, UUID.fromString(userId), UUID.fromString(groupId));
                batch.execute();
                continue;
            }
            
            // The membership pairs the group name with the username stored in this row, not with
            // the one the user service returned.
            GroupService.GroupMembership membership =
                    new GroupService.GroupMembership(group.getGroup(), username);
            
            memberships.add(membership);
            // Stops once pageSize members are collected, which is also the end of the fetched page.
            if (memberships.size() == pageSize) {
                break;
            }
        }
        
        // isFullyFetched means the driver holds no further pages for this query, so null tells the
        // caller this is the last page; otherwise the driver's paging state is returned as text
        // for the next request.
        if (rs.isFullyFetched())
        {
            nextPageState = null;
        }
        else
        {
            nextPageState = rs.getExecutionInfo()
                    .getPagingState().toString();
        }
        PageData<GroupService.GroupMembership> page =
                new PageData<>(memberships, nextPageState);
        
        if (logger.isDebugEnabled())
        {
            logger.debug(
                    String.format(
                            // CHECKSTYLE:OFF
                            "Retrieved %d group members for group %s in tenant %s (schema %s)",
                            // CHECKSTYLE:ON
                            memberships.size(),
                            groupId,
                            tenant,
                            schema));
        }
        return page;
    }
    
    /**
     * Rewrites the username clustering key in every group the user belongs to: for a user in
     * groups G1 and G2 the batch holds four statements (delete old and insert new for each) and
     * count ends at 2.
     */
    private void updateUsername(
            ServiceCallContext ctx,
            String userId,
            String oldUsername,
            String newUsername)
    {
        String schema = ctx.getSchema();
        String tenant = ctx.getTenant();
        
        // The SCHEMA_AN2 keyspace has no group tables, since initKeyspace skips them there, so
        // there is nothing to update and a query on them would fail.
        if (schema.equals(ApiConstants.SCHEMA_AN2))
        {
            return;
        }
        
        // Batch write to the denormalized tables.
        StatementStore.StatementBatch batch = stmts.getBatch(schema, BatchStatement.Type.UNLOGGED);
        
        int count = 0;
        // Iterating the ResultSet below fetches further pages as needed, so every group of the
        // user is covered.
        ResultSet rs = stmts.executeStatement(
                schema,
                SELECT_QUERY_GROUPS_BY_USER,
                tenant,
                UUID.fromString(userId));
        
        for (Row row : rs)
        {
            count++;
            String groupId = row.getUUID("group_id").toString();
            
            batch.addStatement(
                    DELETE_QUERY_GROUP_MEMBERS_WITH_USERNAME,
                    tenant,
                    UUID.fromString(groupId),
                    oldUsername);
            
            batch.addStatement(
                    INSERT_QUERY_GROUP_MEMBERS_WITH_USERNAME,
                    tenant,
                    UUID.fromString(groupId),
                    newUsername,
                    UUID.fromString(userId));
        }
        
        // All rewrites go out as one unlogged batch after the loop, so its size grows with the
        // number of groups the user is in.
        batch.execute();
        
        if (logger.isDebugEnabled())
        {
            logger.debug(
                    String.format(
                            // CHECKSTYLE:OFF
                            "Updated %d usernames from %s to %s in tenant %s (schema %s)",
                            // CHECKSTYLE:ON
                            count,
                            oldUsername,
                            newUsername,
                            tenant,
                            schema));
        }
    }
    
    /**
     * Camel route on the user service queue: messages whose event header is the username-changed
     * event at version one are unmarshalled from JSON with Jackson into UsernameChangedEventV1 and
     * sent to the direct endpoint consumed by onUsernameChanged, and anything else is only logged
     * at ERROR.
     */
    public static class UserServiceSpiListener extends RouteBuilder
    {
        @Override
        public void configure() throws Exception
        {
            from(UserServiceSPI.QUEUE)
            .routeId(getClass().getSimpleName())
            .setExchangePattern(ExchangePattern.InOnly)
            .handleFault()
            .choice()
                .when(
                        PredicateBuilder.and(
                                header(EventConstants.HEADER_EVENT).isEqualTo(UserService.EVENT_USERNAME_CHANGED),
                                header(EventConstants.HEADER_VERSION).isEqualTo(EventConstants.VERSION_ONE)))
                .unmarshal().json(
                        JsonLibrary.Jackson,
                        UsernameChangedEvent.UsernameChangedEventV1.class,
                        true)
                .to(ENDPOINT_DIRECT_USERNAME_CHANGED)
            .endChoice()
            .otherwise()
                .log(LoggingLevel.ERROR, "Unhandled message.");
        }
    }
    
    /**
     * Direct endpoint, an in-process synchronous link from the route above to onUsernameChanged.
     */
    private static final String
            ENDPOINT_DIRECT_USERNAME_CHANGED =
                "direct:Cx1GroupService.UsernameChanged";
    /**
     * Builds a call context from the event's schema and tenant; the event's username is the old
     * name and newUsername the replacement, in the order updateUsername expects.
     */
    @Consume(uri = ENDPOINT_DIRECT_USERNAME_CHANGED)
    public void onUsernameChanged(
            @Header(EventConstants.HEADER_EVENT) String event,
            @Header(EventConstants.HEADER_VERSION) String version,
            @Body UsernameChangedEvent.UsernameChangedEventV1 body)
    {
        ServiceCallContext ctx = new ServiceCallContext(
                body.getSchema(),
                body.getTenant(),
                null);
        updateUsername(
                ctx,
                body.getUserId(),
                body.getUsername(),
                body.getNewUsername());
    }
}

package org.alfresco.cassandra;

import com.datastax.driver.core.BatchStatement;
import com.datastax.driver.core.BoundStatement;
import com.datastax.driver.core.PagingState;
import com.datastax.driver.core.PreparedStatement;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs CQL against a keyspace, with the values bound to statements that are prepared once per
 * keyspace and kept.
 */
public class StatementStore
    {
    private final Session session;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, PreparedStatement> statements = new ConcurrentHashMap<>();

    public StatementStore(Session session)
        {
        this.session = session;
        }

    /**
     * @return a session that uses the keyspace, opened on first use
     */
    public Session getSession(String keyspace)
        {
        return sessions.computeIfAbsent(keyspace, k -> session.getCluster().connect(k));
        }

    private BoundStatement bind(String keyspace, String cql, Object... args)
        {
        PreparedStatement statement = statements.computeIfAbsent(
                keyspace + "\n" + cql, k -> getSession(keyspace).prepare(cql));
        return statement.bind(args);
        }

    public ResultSet executeStatement(String keyspace, String cql, Object... args)
        {
        return getSession(keyspace).execute(bind(keyspace, cql, args));
        }

    /**
     * Fetches pages of the given size, starting where the paging state of an earlier page left
     * off, or at the start when it is null.
     */
    public ResultSet executeStatement(String keyspace, int pageSize, String pagingState, String cql, Object... args)
        {
        BoundStatement statement = bind(keyspace, cql, args);
        statement.setFetchSize(pageSize);
        if (pagingState != null)
            {
            statement.setPagingState(PagingState.fromString(pagingState));
            }
        return getSession(keyspace).execute(statement);
        }

    /**
     * @return whether the insert was applied: false when an IF NOT EXISTS found the row
     */
    public boolean executeInsert(String keyspace, String cql, Object... args)
        {
        return executeStatement(keyspace, cql, args).wasApplied();
        }

    /**
     * @return whether the update was applied: false when its IF condition did not hold
     */
    public boolean executeUpdate(String keyspace, String cql, Object... args)
        {
        return executeStatement(keyspace, cql, args).wasApplied();
        }

    public StatementBatch getBatch(String keyspace, BatchStatement.Type type)
        {
        return new StatementBatch(keyspace, type);
        }

    /** Statements of one keyspace, run together. */
    public class StatementBatch
        {
        private final String keyspace;
        private final BatchStatement batch;

        private StatementBatch(String keyspace, BatchStatement.Type type)
            {
            this.keyspace = keyspace;
            this.batch = new BatchStatement(type);
            }

        public void addStatement(String cql, Object... args)
            {
            batch.add(bind(keyspace, cql, args));
            }

        public ResultSet execute()
            {
            return getSession(keyspace).execute(batch);
            }
        }
    }

/*
 * Supplies one shared Cassandra driver Session to Spring, connecting lazily on the first getObject
 * call and closing it through the Lifecycle stop method. A read-write lock guards the cluster, the
 * session and the contact points. getObject first checks for a session under the read lock, then
 * builds and connects the cluster under the write lock after checking again. setContactPoints
 * closes any live session, so the next getObject connects to the new hosts, and isRunning reports
 * whether a connected, unclosed session is held.
 */
package org.alfresco.cassandra;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.Host;
import com.datastax.driver.core.Metadata;
import com.datastax.driver.core.ProtocolOptions;
import com.datastax.driver.core.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.alfresco.error.AlfrescoRuntimeException;
import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.context.Lifecycle;

public class CassandraSessionFactory
        implements FactoryBean<Session>, Lifecycle
    {
    private static final Log logger = LogFactory.getLog(CassandraSessionFactory.class);
    /**
     * The read lock covers checking the session; the write lock covers creating, closing or
     * replacing the session, the cluster and the contact points.
     */
    private final ReentrantReadWriteLock lock;
    
    /**
     * Used until setContactPoints is called: a single local host on the driver's default port.
     */
    private List<String> contactPoints = Collections.singletonList("localhost");
    private int port = ProtocolOptions.DEFAULT_PORT;
    
    private Cluster cluster;
    private Session session;
    
    public CassandraSessionFactory()
        {
        this.lock = new ReentrantReadWriteLock();
        }
    
    @Override
    public String toString()
        {
        return "CassandraSessionFactory [contactPoints=" + contactPoints
                + ", port=" + port + "]";
        }

    public void setContactPoints(String contactPoints)
        {
        Validate.notBlank(contactPoints, "contactPoints cannot be empty");
        // For example " a, ,b " splits into three pieces, the blank middle one is skipped and the
        // list becomes [a, b]; input such as ",," passes the blank check but yields no entries and
        // is rejected below.
        String[] contactPointsUntrimmed = contactPoints.split(",");
        List<String> contactPointsTrimmed = new ArrayList<>(5);
        for (String contactPointUntrimmed : contactPointsUntrimmed)
            {
            String contactPointTrimmed = contactPointUntrimmed.trim();
            if (contactPointTrimmed.length() == 0)
                {
                continue;
                }
            contactPointsTrimmed.add(contactPointTrimmed);
            }
        if (contactPointsTrimmed.size() == 0)
            {
            throw new IllegalArgumentException(
                "Contact points must be a comma-separated list of valid contact points:" + contactPoints);
            }
        if (logger.isDebugEnabled())
            {
            logger.debug("Setting new contact points: " + contactPointsTrimmed + ".  Was: " + this.contactPoints);
            }
        lock.writeLock().lock();
        try
            {
            // Closing the current session forces the next getObject to reconnect with the new
            // list; stop takes the write lock again, which works because that lock is reentrant
            // for the thread already holding it.
            stop();
            this.contactPoints = Collections.unmodifiableList(contactPointsTrimmed);
            }
        finally
            {
            lock.writeLock().unlock();
            }
        }

    /**
     * Not taken under the lock and not followed by a reconnect, so a new port is used only by a
     * cluster built afterwards.
     */
    public void setPort(int port)
        {
        this.port = port;
        }
    
    @Override
    public Class<?> getObjectType()
        {
        return Session.class;
        }

    @Override
    public boolean isSingleton()
        {
        return true;
        }
    
    @Override
    public Session getObject() throws Exception
        {
        lock.readLock().lock();
        try
            {
            // Do we have a session?
            if (this.session != null)
                {
                return this.session;
                }
            }
        finally
            {
            // Release the read lock
            lock.readLock().unlock();
            }
        
        // Acquire a write lock
        lock.writeLock().lock();
        // The read lock had to be released first, because a ReentrantReadWriteLock cannot upgrade
        // a held read lock to the write lock, and trying would block forever.
        try
            {
            // Just in case another thread beat us to the lock
            if (this.session != null)
                {
                return this.session;
                }
    
            // Subclasses can override getClusterBuilder to add driver options; the fields are read
            // here while the write lock is held.
            Cluster.Builder builder = getClusterBuilder(contactPoints, port);
            Cluster cluster = builder.build();
            Session session;
            try
                {
                session = cluster.connect();
                }
            catch (RuntimeException e)
                {
                // A cluster that could not connect is closed, so a retry leaks no threads
                cluster.close();
                throw e;
                }
            
            if (logger.isInfoEnabled())
                {
                Metadata metadata = cluster.getMetadata();
                logger.info(
                        String.format("Connected to cluster: %s",
                                metadata.getClusterName())
                        );
                for (Host host : metadata.getAllHosts())
                    {
                    logger.info(
                            String.format("   Datacenter: %s; Host: %s; Rack: %s",
                                    host.getDatacenter(),
                                    host.getAddress(),
                                    host.getRack())
                            );
                    }
                }
            // Stored only after a successful connect, so a failure leaves the session null and the
            // next call tries again.
            this.cluster = cluster;
            this.session = session;
            
            // Done
            return this.session;
            }
        finally
            {
            // We're done
            lock.writeLock().unlock();
            }
        }
    
    /**
     * Overrideable method to provide the basic cluster builder.
     */
    protected Cluster.Builder getClusterBuilder(List<String> contactPoints, int port)
        {
        // Each host is added as a contact point, and all of them share the one port.
        Cluster.Builder builder = Cluster.builder();
        for (String contactPoint : contactPoints)
            {
            builder.addContactPoint(contactPoint);
            }
        builder.withPort(port);
        return builder;
        }

    @Override
    public void start()
        {
        try
            {
            // Connects eagerly; checked failures from getObject are wrapped in an unchecked
            // exception so that start, which declares none, can throw them.
            getObject();
            }
        catch (Exception e)
            {
            throw new AlfrescoRuntimeException("Failed to start CassandraSessionFactory.", e);
            }
        }

    @Override
    public void stop()
        {
        lock.writeLock().lock();
        try
            {
            // The session is closed before its cluster and cleared, so isRunning turns false and
            // getObject builds a new connection.
            if (session != null)
                {
                session.close();
                session = null;
                }
            if (cluster != null)
                {
                cluster.close();
                }
            }
        finally
            {
            lock.writeLock().unlock();
            }
        }

    @Override
    public boolean isRunning()
        {
        lock.readLock().lock();
        try
            {
            // False before the first getObject, after stop, and when the session was closed by
            // other code.
            return (session != null && !session.isClosed());
            }
        finally
            {
            lock.readLock().unlock();
            }
        }
    }

/*
 * Stand-in for VBSF's Server (com.objectmatter.bsf), part of a proprietary object-relational
 * mapper that no registry serves. One server per database configuration, registered by name. It
 * keeps the persistent objects of its AppSchema in memory (each stored as a copy of its
 * attribute values with a version number), gives out object ids (unique in the VM), and pools the Database objects
 * its callers work with; a Database can be bound to a thread.
 */
package com.objectmatter.bsf;

import com.objectmatter.bsf.mapping.schema.AppSchema;
import com.objectmatter.bsf.mapping.schema.ClassSchema;
import com.objectmatter.bsf.mapping.schema.DBConfiguration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Server {

    /** All servers by name; null until the first server is created. */
    private static Map<String, Server> servers_;

    private final String name;
    private final AppSchema appSchema;
    private final int maxPoolSize;
    private final DBConfiguration configuration;

    private final List<Database> pool = new ArrayList<Database>();
    private final LinkedList<Database> free = new LinkedList<Database>();
    private final Map<Thread, Database> threadDatabases = new HashMap<Thread, Database>();

    private final Map<Long, Record> store = new LinkedHashMap<Long, Record>();
    /** Object ids are unique across all servers of the VM. */
    private static final AtomicLong lastOid = new AtomicLong();

    private Server(String name, AppSchema appSchema, int maxPoolSize, DBConfiguration configuration) {
        this.name = name;
        this.appSchema = appSchema;
        this.maxPoolSize = maxPoolSize;
        this.configuration = configuration;
    }

    public static synchronized Server getServer(String name) {
        return servers_ == null ? null : servers_.get(name);
    }

    public static synchronized Server[] getAllServers() {
        if (servers_ == null || servers_.isEmpty()) {
            return null;
        }
        return servers_.values().toArray(new Server[0]);
    }

    public static synchronized Server createServer(String name, AppSchema appSchema, int initPoolSize,
                                                   int maxPoolSize, DBConfiguration configuration) {
        if (appSchema == null) {
            throw new BODBException("server " + name + " without schema");
        }
        if (servers_ == null) {
            servers_ = new HashMap<String, Server>();
        }
        if (servers_.containsKey(name)) {
            throw new BODBException("server " + name + " exists");
        }
        Server server = new Server(name, appSchema, maxPoolSize, configuration);
        for (int i = 0; i < initPoolSize; i++) {
            Database db = new Database(server);
            server.pool.add(db);
            server.free.add(db);
        }
        servers_.put(name, server);
        return server;
    }

    public String getName() {
        return name;
    }

    public synchronized int getDatabasePoolSize() {
        return pool.size();
    }

    public synchronized int getFreeDatabaseCount() {
        return free.size();
    }

    /**
     * The Database bound to the calling thread; if none is, a free one of the pool (or a new one
     * while the pool is below its maximum) is bound and returned.
     */
    public synchronized Database getDatabaseForThread() {
        Database db = threadDatabases.get(Thread.currentThread());
        if (db == null) {
            if (!free.isEmpty()) {
                db = free.removeFirst();
            } else if (maxPoolSize <= 0 || pool.size() < maxPoolSize) {
                db = new Database(this);
                pool.add(db);
            } else {
                throw new BODBException("no free database in the pool of " + name);
            }
            threadDatabases.put(Thread.currentThread(), db);
        }
        return db;
    }

    public synchronized void setDatabaseForThread(Database db) {
        free.remove(db);
        threadDatabases.put(Thread.currentThread(), db);
    }

    public synchronized void removeDatabaseForThread() {
        threadDatabases.remove(Thread.currentThread());
    }

    /**
     * Closes the Database bound to the calling thread, if there is one.
     */
    public boolean closeDatabaseForThread() {
        Database db;
        synchronized (this) {
            db = threadDatabases.remove(Thread.currentThread());
        }
        if (db == null) {
            return false;
        }
        db.close();
        return true;
    }

    /** Called by Database.close: the database is unbound and free again. */
    synchronized void release(Database db) {
        for (Iterator<Database> it = threadDatabases.values().iterator(); it.hasNext();) {
            if (it.next() == db) {
                it.remove();
            }
        }
        if (!free.contains(db)) {
            free.add(db);
        }
    }

    AppSchema getAppSchema() {
        return appSchema;
    }

    DBConfiguration getConfiguration() {
        return configuration;
    }

    ClassSchema classSchema(Class<?> persistentClass) {
        ClassSchema cs = appSchema.findClassSchema(persistentClass);
        if (cs == null) {
            throw new BODBException("class " + persistentClass.getName() + " is not mapped in schema " + appSchema.getName());
        }
        return cs;
    }

    // the object store; callers synchronize on the server for a read-check-write sequence

    long nextOid() {
        return lastOid.incrementAndGet();
    }

    synchronized Record get(long oid) {
        return store.get(Long.valueOf(oid));
    }

    synchronized void put(long oid, Record record) {
        store.put(Long.valueOf(oid), record);
    }

    synchronized void remove(long oid) {
        store.remove(Long.valueOf(oid));
    }

    /** The oids of all stored objects of the class or its subclasses, in storing order. */
    synchronized List<Long> oids(Class<?> persistentClass) {
        List<Long> result = new ArrayList<Long>();
        for (Map.Entry<Long, Record> e : store.entrySet()) {
            if (persistentClass.isAssignableFrom(e.getValue().type)) {
                result.add(e.getKey());
            }
        }
        return result;
    }

    /** One stored object: its class, its attribute values and its version. */
    static final class Record {
        final Class<?> type;
        final Map<Field, Object> values;
        final long version;

        Record(Class<?> type, Map<Field, Object> values, long version) {
            this.type = type;
            this.values = values;
            this.version = version;
        }
    }
}

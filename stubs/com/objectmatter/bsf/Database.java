/*
 * Stand-in for VBSF's Database (com.objectmatter.bsf), part of a proprietary object-relational
 * mapper that no registry serves. A Database is one working session on a Server: it creates
 * persistent objects (each gets its object id, written into the class's oid attribute), reads
 * them from the server's in-memory store into its own cache, writes them back with an
 * optimistic version check (a BOUpdateConflictException when another Database wrote or deleted
 * the object since it was read), deletes them (one it does not hold by its class and oid), and
 * queries them by attribute values (OQuery); a query reads cached objects again that another
 * Database has stored since; collections hold the Database's own instances of their elements.
 * Writes inside startTrans/commit are undone by rollback. Raw SQL and stored procedures go to
 * the JDBC connection of the server's DBConfiguration; the connection takes part in the
 * transactions. Registered DatabaseListeners are told of inserts, updates and deletes.
 */
package com.objectmatter.bsf;

import com.objectmatter.bsf.event.DatabaseListener;
import com.objectmatter.bsf.mapping.schema.ClassAttribute;
import com.objectmatter.bsf.mapping.schema.ClassSchema;
import com.objectmatter.bsf.mapping.schema.DBConfiguration;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Database {

    private static final int NEW = 0;
    private static final int STORED = 1;
    private static final int DELETED = 2;

    private final Server server;
    private Connection connection;
    private boolean transPending;

    /** The objects this database has read or created, by oid. */
    private final Map<Long, Object> cache = new HashMap<Long, Object>();
    /** Per object known to this database: its oid, the version it was read with, its status. */
    private final Map<Object, Meta> meta = new IdentityHashMap<Object, Meta>();
    /** What rollback has to restore, in the order of the writes. */
    private final List<Undo> undo = new ArrayList<Undo>();
    private final List<Object[]> listeners = new ArrayList<Object[]>();

    Database(Server server) {
        this.server = server;
    }

    // objects

    public Object create(Class persistentClass) {
        ClassSchema cs = server.classSchema(persistentClass);
        Object o = newInstance(persistentClass);
        long oid = server.nextOid();
        Field f = field(persistentClass, cs.getOidAttribute());
        if (f != null) {
            setOid(o, f, oid);
        }
        Meta m = new Meta(oid);
        meta.put(o, m);
        cache.put(Long.valueOf(oid), o);
        return o;
    }

    public Object lookup(Class persistentClass, long oid) {
        server.classSchema(persistentClass);
        Object cached = cache.get(Long.valueOf(oid));
        if (cached != null) {
            return persistentClass.isInstance(cached) ? cached : null;
        }
        Server.Record r = server.get(oid);
        if (r == null || !persistentClass.isAssignableFrom(r.type)) {
            return null;
        }
        return materialize(oid, r);
    }

    /**
     * Looks an object up by the text of its oid attribute.
     */
    public Object lookup(Class persistentClass, String id) {
        ClassSchema cs = server.classSchema(persistentClass);
        for (Long oid : server.oids(persistentClass)) {
            Server.Record r = server.get(oid.longValue());
            if (r == null) {
                continue;
            }
            Field f = field(r.type, cs.getOidAttribute());
            if (f != null && String.valueOf(r.values.get(f)).equals(id)) {
                return lookup(persistentClass, oid.longValue());
            }
        }
        return null;
    }

    /**
     * Reads the given object's attributes, version and state again from the store and keeps it in
     * the cache (also after a discard); null if it is not stored.
     */
    public Object lookup(Object element) {
        Object o = undoAllChanges(element);
        if (o != null) {
            cache.put(Long.valueOf(known(element).oid), o);
        }
        return o;
    }

    public int update(Object element) throws BOUpdateConflictException {
        Meta m = known(element);
        server.classSchema(element.getClass());
        if (m.status == DELETED) {
            throw new BOUpdateConflictException("object " + m.oid + " was deleted");
        }
        int event;
        synchronized (server) {
            Server.Record stored = server.get(m.oid);
            if (m.status == NEW) {
                if (stored != null) {
                    throw new BODBException("object " + m.oid + " exists");
                }
                event = DatabaseListener.INSERT;
            } else {
                checkVersion(m, stored);
                event = DatabaseListener.UPDATE;
            }
            noteUndo(m, stored);
            server.put(m.oid, new Server.Record(element.getClass(), snapshot(element), m.version + 1));
        }
        m.version++;
        m.status = STORED;
        cache.put(Long.valueOf(m.oid), element);
        fire(event, element);
        updateMarkedElements(element);
        return 1;
    }

    /** An object this database does not hold is deleted by its class and oid. */
    public boolean delete(Object element) throws BOUpdateConflictException {
        Field oidField = element == null || meta.containsKey(element) ? null
            : field(element.getClass(), server.classSchema(element.getClass()).getOidAttribute());
        if (oidField != null) {
            Object own = lookup(element.getClass(), Long.parseLong(String.valueOf(read(oidField, element))));
            return own != null && delete(own);
        }
        Meta m = known(element);
        if (m.status == NEW) {
            cache.remove(Long.valueOf(m.oid));
            meta.remove(element);
            return false;
        }
        if (m.status == DELETED) {
            return false;
        }
        synchronized (server) {
            Server.Record stored = server.get(m.oid);
            checkVersion(m, stored);
            noteUndo(m, stored);
            server.remove(m.oid);
        }
        m.status = DELETED;
        cache.remove(Long.valueOf(m.oid));
        fire(DatabaseListener.DELETE, element);
        return true;
    }

    public boolean discard(Object element) {
        Meta m = meta.get(element);
        if (m == null) {
            return false;
        }
        return cache.remove(Long.valueOf(m.oid), element);
    }

    public void discardAll() {
        cache.clear();
        meta.clear();
    }

    /** Sets the object's attributes back to their stored values; null if it is not stored. */
    public Object undoAllChanges(Object element) {
        Meta m = known(element);
        Server.Record r = server.get(m.oid);
        if (r == null) {
            return null;
        }
        restore(element, r.values);
        m.version = r.version;
        m.status = STORED;
        return element;
    }

    /** 0: created and not stored yet, 1: stored, 2: deleted, -1: unknown to this database. */
    public int getStatus(Object element) {
        Meta m = meta.get(element);
        return m == null ? -1 : m.status;
    }

    public Object[] list(Class persistentClass) {
        server.classSchema(persistentClass);
        List<Object> result = new ArrayList<Object>();
        for (Long oid : server.oids(persistentClass)) {
            refreshIfChanged(oid.longValue());
            Object o = lookup(persistentClass, oid.longValue());
            if (o != null) {
                result.add(o);
            }
        }
        return typedArray(persistentClass, result);
    }

    public Object[] list(Class persistentClass, OQuery query) {
        Object[] all = list(persistentClass);
        if (all == null) {
            return null;
        }
        List<Object> result = new ArrayList<Object>();
        for (Object o : all) {
            if (query.matches(o)) {
                result.add(o);
            }
        }
        return typedArray(persistentClass, result);
    }

    public Object[] get(Class persistentClass, OQuery query) {
        return list(persistentClass, query);
    }

    /**
     * The objects an attribute of the holder refers to: the elements of a collection, or the
     * referenced object. Object ids held by a reference (type 12) or collection (type 13)
     * attribute are looked up in the class the schema names for it. Null if there are none.
     */
    public Object[] get(Object holder, String attribute) {
        Object value = OQuery.attributeValue(holder, attribute);
        if (value == null) {
            return null;
        }
        Object[] elements;
        if (value instanceof OCollection) {
            elements = ((OCollection) value).toArray();
        } else if (value instanceof Collection) {
            elements = ((Collection<?>) value).toArray();
        } else if (value.getClass().isArray()) {
            elements = new Object[Array.getLength(value)];
            for (int i = 0; i < elements.length; i++) {
                elements[i] = Array.get(value, i);
            }
        } else {
            elements = new Object[] {value};
        }
        Class<?> refClass = referencedClass(holder.getClass(), attribute);
        List<Object> result = new ArrayList<Object>();
        for (Object e : elements) {
            if (refClass != null && e instanceof Number) {
                e = lookup(refClass, ((Number) e).longValue());
            }
            if (e != null) {
                result.add(e);
            }
        }
        return result.isEmpty() ? null : result.toArray();
    }

    public BOEnumeration listEnumeration(Class persistentClass, OQuery query) {
        return new BOEnumeration(list(persistentClass, query));
    }

    // raw SQL and procedures

    public DBP getDBP(Class persistentClass) {
        server.classSchema(persistentClass);
        return new DBP(this, persistentClass);
    }

    public DBP getDBP(String name) {
        return new DBP(this, Object.class);
    }

    public BODBProcedure getProcedure(String name) {
        return new BODBProcedure(name);
    }

    public void executeProcedure(BODBProcedure procedure) {
        List<String> parameters = procedure.getParameters();
        StringBuilder call = new StringBuilder("{call ").append(procedure.getName()).append("(");
        for (int i = 0; i < parameters.size(); i++) {
            call.append(i == 0 ? "?" : ",?");
        }
        call.append(")}");
        try {
            CallableStatement st = getConnection().prepareCall(call.toString());
            try {
                for (int i = 0; i < parameters.size(); i++) {
                    st.setString(i + 1, parameters.get(i));
                }
                st.execute();
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw new BODBException("procedure " + procedure.getName() + " failed: " + e.getMessage(), e);
        }
    }

    // transactions

    public boolean isTransPending() {
        return transPending;
    }

    public void startTrans() {
        if (transPending) {
            throw new BODBException("transaction already pending");
        }
        undo.clear();
        try {
            if (connection != null) {
                connection.setAutoCommit(false);
            }
        } catch (SQLException e) {
            throw new BODBException("start of transaction failed", e);
        }
        transPending = true;
    }

    public void commit() {
        if (!transPending) {
            throw new BODBException("no transaction pending");
        }
        transPending = false;
        undo.clear();
        try {
            if (connection != null) {
                connection.commit();
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new BODBException("commit failed", e);
        }
    }

    public void rollback() {
        if (!transPending) {
            return;
        }
        transPending = false;
        synchronized (server) {
            for (int i = undo.size() - 1; i >= 0; i--) {
                Undo u = undo.get(i);
                if (u.record == null) {
                    server.remove(u.meta.oid);
                } else {
                    server.put(u.meta.oid, u.record);
                }
                u.meta.version = u.version;
                u.meta.status = u.status;
            }
        }
        undo.clear();
        try {
            if (connection != null) {
                connection.rollback();
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new BODBException("rollback failed", e);
        }
    }

    // listeners

    public void addDatabaseListener(DatabaseListener listener, Integer[] eventTypes, String entityClassName) {
        listeners.add(new Object[] {listener, eventTypes, entityClassName});
    }

    /**
     * Ends the work with this database: a pending transaction is rolled back, the cache and the
     * listeners are dropped and the database goes back to the server's pool.
     */
    public void close() {
        rollback();
        discardAll();
        listeners.clear();
        server.release(this);
    }

    // internals

    Server getServer() {
        return server;
    }

    Connection getConnection() throws SQLException {
        if (connection == null) {
            DBConfiguration cfg = server.getConfiguration();
            if (cfg == null || cfg.getDBURL() == null) {
                throw new SQLException("no database url configured for " + server.getName());
            }
            if (cfg.getDBDriver() != null) {
                try {
                    Class.forName(cfg.getDBDriver());
                } catch (ClassNotFoundException e) {
                    throw new SQLException("driver " + cfg.getDBDriver() + " not found", e);
                }
            }
            connection = DriverManager.getConnection(cfg.getDBURL(), cfg.getLoginName(), cfg.getLoginPassword());
            connection.setAutoCommit(!transPending);
        }
        return connection;
    }

    private void fire(int eventType, Object element) {
        for (Object[] l : new ArrayList<Object[]>(listeners)) {
            if (!element.getClass().getName().equals(l[2])) {
                continue;
            }
            for (Integer type : (Integer[]) l[1]) {
                if (type != null && type.intValue() == eventType) {
                    ((DatabaseListener) l[0]).databaseEvent(eventType, element);
                    break;
                }
            }
        }
    }

    /** Marked elements of the holder's collections are written with it. */
    private void updateMarkedElements(Object holder) throws BOUpdateConflictException {
        for (Field f : fields(holder.getClass())) {
            Object value = read(f, holder);
            if (value instanceof OCollection) {
                List<Object> marked = ((OCollection) value).getMarked();
                for (Object e : new ArrayList<Object>(marked)) {
                    if (meta.containsKey(e)) {
                        update(e);
                    }
                }
                marked.clear();
            }
        }
    }

    /** A query reads a cached object again if another database has stored a newer version. */
    private void refreshIfChanged(long oid) {
        Object cached = cache.get(Long.valueOf(oid));
        Meta m = cached == null ? null : meta.get(cached);
        Server.Record r = server.get(oid);
        if (m != null && r != null && m.status == STORED && r.version > m.version) {
            restore(cached, r.values);
            m.version = r.version;
        }
    }

    private void checkVersion(Meta m, Server.Record stored) throws BOUpdateConflictException {
        if (stored == null) {
            throw new BOUpdateConflictException("object " + m.oid + " was deleted by another database");
        }
        if (stored.version != m.version) {
            throw new BOUpdateConflictException("object " + m.oid + " was changed by another database");
        }
    }

    private void noteUndo(Meta m, Server.Record stored) {
        if (transPending) {
            undo.add(new Undo(m, stored));
        }
    }

    private Meta known(Object element) {
        if (element == null) {
            throw new BODBException("object is null");
        }
        Meta m = meta.get(element);
        if (m == null) {
            throw new BODBException("object " + element + " is not known to this database");
        }
        return m;
    }

    private Object materialize(long oid, Server.Record r) {
        Object o = newInstance(r.type);
        Meta m = new Meta(oid);
        m.version = r.version;
        m.status = STORED;
        meta.put(o, m);
        cache.put(Long.valueOf(oid), o);
        restore(o, r.values);
        return o;
    }

    /** This database's instance of a stored collection element (an oid); null if it is gone. */
    private Object own(Object element) {
        Object cached = element instanceof Long ? cache.get(element) : element;
        Server.Record r = cached == null ? server.get(((Long) element).longValue()) : null;
        return r == null ? cached : materialize(((Long) element).longValue(), r);
    }

    private Class<?> referencedClass(Class<?> holderClass, String attribute) {
        ClassSchema cs = server.getAppSchema().findClassSchema(holderClass);
        ClassAttribute[] attributes = cs == null ? null : cs.getAttributes();
        if (attributes != null) {
            for (ClassAttribute a : attributes) {
                if (a.getName().equals(attribute) && (a.getType() == 12 || a.getType() == 13)
                    && a.getRefClassName() != null) {
                    try {
                        return Class.forName(a.getRefClassName());
                    } catch (ClassNotFoundException e) {
                        throw new BODBException("class " + a.getRefClassName() + " not found", e);
                    }
                }
            }
        }
        return null;
    }

    private static Object[] typedArray(Class<?> type, List<Object> objects) {
        if (objects.isEmpty()) {
            return null;
        }
        return objects.toArray((Object[]) Array.newInstance(type, objects.size()));
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new BODBException("class " + type.getName() + " cannot be instantiated", e);
        }
    }

    private static void setOid(Object o, Field f, long oid) {
        try {
            Class<?> t = f.getType();
            if (t == long.class || t == Long.class) {
                f.set(o, Long.valueOf(oid));
            } else if (t == int.class || t == Integer.class) {
                f.set(o, Integer.valueOf((int) oid));
            } else if (t == String.class) {
                f.set(o, String.valueOf(oid));
            }
        } catch (IllegalAccessException e) {
            throw new BODBException("oid attribute " + f.getName() + " not writable", e);
        }
    }

    private static Field field(Class<?> type, String name) {
        for (Field f : fields(type)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> result = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    result.add(f);
                }
            }
        }
        return result;
    }

    private static Object read(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new BODBException("attribute " + f.getName() + " not readable", e);
        }
    }

    /** Persistent elements of collections are stored by their oids. */
    private Map<Field, Object> snapshot(Object o) {
        Map<Field, Object> values = new LinkedHashMap<Field, Object>();
        for (Field f : fields(o.getClass())) {
            Object v = read(f, o);
            values.put(f, v instanceof OCollection
                ? ((OCollection) v).copy(e -> meta.containsKey(e) ? Long.valueOf(meta.get(e).oid) : e) : v);
        }
        return values;
    }

    /** Collections get this database's instances of their stored elements; elements gone are left out. */
    private void restore(Object o, Map<Field, Object> values) {
        for (Map.Entry<Field, Object> e : values.entrySet()) {
            Object v = e.getValue();
            try {
                e.getKey().set(o, v instanceof OCollection ? ((OCollection) v).copy(this::own) : v);
            } catch (IllegalAccessException ex) {
                throw new BODBException("attribute " + e.getKey().getName() + " not writable", ex);
            }
        }
    }

    private static final class Meta {
        final long oid;
        long version;
        int status = NEW;

        Meta(long oid) {
            this.oid = oid;
        }
    }

    private static final class Undo {
        final Meta meta;
        final Server.Record record;
        final long version;
        final int status;

        Undo(Meta meta, Server.Record record) {
            this.meta = meta;
            this.record = record;
            this.version = meta.version;
            this.status = meta.status;
        }
    }
}

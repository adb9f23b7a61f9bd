/*
 * Stand-in for the raw SQL access of a VBSF Database (com.objectmatter.bsf, what
 * Database.getDBP returns), part of a proprietary object-relational mapper that no registry
 * serves. Statements go to the JDBC connection of the Database; a statement that is the name of
 * an SQLCommand of the AppSchema runs that command's text. For a persistent class, the first
 * column of each selected row is taken as an object id and the object with that id is returned.
 */
package com.objectmatter.bsf;

import com.objectmatter.bsf.mapping.schema.SQLCommand;

import java.lang.reflect.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBP {

    private final Database database;
    private final Class<?> persistentClass;

    DBP(Database database, Class<?> persistentClass) {
        this.database = database;
        this.persistentClass = persistentClass;
    }

    public Object[] getFromSQL(String sql, Variant[] params, int maxCount) {
        List<Object> objects = new ArrayList<Object>();
        for (Object[] row : select(sql, params, maxCount)) {
            Object oid = row[0];
            if (oid instanceof Number) {
                Object o = database.lookup(persistentClass, ((Number) oid).longValue());
                if (o != null) {
                    objects.add(o);
                }
            }
        }
        if (objects.isEmpty()) {
            return null;
        }
        return objects.toArray((Object[]) Array.newInstance(persistentClass, objects.size()));
    }

    public BOEnumeration getEnumeration(String sql, Variant[] params, int maxCount) {
        return new BOEnumeration(getFromSQL(sql, params, maxCount));
    }

    public DBSReader executeSelect(String sql, Variant[] params, int maxCount) {
        return new DBSReader(select(sql, params, maxCount));
    }

    public DBSReader executeSelect(String sql, Variant[] params) {
        return executeSelect(sql, params, 0);
    }

    public int executeUpdate(String sql, Variant[] params) {
        String statementText = resolve(sql);
        try {
            PreparedStatement st = database.getConnection().prepareStatement(statementText);
            try {
                bind(st, params);
                return st.executeUpdate();
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw new BODBException("SQL failed: " + statementText + ": " + e.getMessage(), e);
        }
    }

    public int executeUpdate(String sql) {
        return executeUpdate(sql, null);
    }

    private List<Object[]> select(String sql, Variant[] params, int maxCount) {
        String statementText = resolve(sql);
        List<Object[]> rows = new ArrayList<Object[]>();
        try {
            PreparedStatement st = database.getConnection().prepareStatement(statementText);
            try {
                bind(st, params);
                ResultSet rs = st.executeQuery();
                try {
                    int columns = rs.getMetaData().getColumnCount();
                    while ((maxCount <= 0 || rows.size() < maxCount) && rs.next()) {
                        Object[] row = new Object[columns];
                        for (int i = 0; i < columns; i++) {
                            row[i] = rs.getObject(i + 1);
                        }
                        rows.add(row);
                    }
                } finally {
                    rs.close();
                }
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw new BODBException("SQL failed: " + statementText + ": " + e.getMessage(), e);
        }
        return rows;
    }

    private String resolve(String sql) {
        SQLCommand command = database.getServer().getAppSchema().findSQLCommand(sql);
        return command == null ? sql : command.getSQLCommand();
    }

    private static void bind(PreparedStatement st, Variant[] params) throws SQLException {
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                params[i].bind(st, i + 1);
            }
        }
    }
}

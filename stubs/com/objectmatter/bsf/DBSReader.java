/*
 * Stand-in for VBSF's DBSReader (com.objectmatter.bsf), part of a proprietary object-relational
 * mapper that no registry serves: the rows of a raw SQL select, read completely from JDBC when
 * the select ran, then walked row by row with 1-based column indexes.
 */
package com.objectmatter.bsf;

import java.util.List;

public class DBSReader {

    private final List<Object[]> rows;
    private int current = -1;
    private boolean closed;

    DBSReader(List<Object[]> rows) {
        this.rows = rows;
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public boolean nextRow() throws DBSException {
        checkOpen();
        if (current < rows.size()) {
            current++;
        }
        return current < rows.size();
    }

    public Object getObject(int column) throws DBSException {
        checkOpen();
        if (current < 0 || current >= rows.size()) {
            throw new DBSException("no current row");
        }
        Object[] row = rows.get(current);
        if (column < 1 || column > row.length) {
            throw new DBSException("no column " + column);
        }
        return row[column - 1];
    }

    public long getLong(int column) throws DBSException {
        Object value = getObject(column);
        if (value == null) {
            return 0L;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new DBSException("column " + column + " is no number: " + value);
        }
    }

    public void close() {
        closed = true;
    }

    private void checkOpen() throws DBSException {
        if (closed) {
            throw new DBSException("reader closed");
        }
    }
}

/*
 * Stand-in for VBSF's BODBProcedure (com.objectmatter.bsf), part of a proprietary
 * object-relational mapper that no registry serves: a stored procedure with its parameters,
 * run by Database.executeProcedure as a JDBC call.
 */
package com.objectmatter.bsf;

import java.util.ArrayList;
import java.util.List;

public class BODBProcedure {

    private final String name;
    private final List<String> parameters = new ArrayList<String>();
    private boolean closed;

    BODBProcedure(String name) {
        this.name = name;
    }

    public void setString(int index, String value) {
        while (parameters.size() < index) {
            parameters.add(null);
        }
        parameters.set(index - 1, value);
    }

    public void close() {
        closed = true;
    }

    String getName() {
        return name;
    }

    List<String> getParameters() {
        if (closed) {
            throw new BODBException("procedure " + name + " closed");
        }
        return parameters;
    }
}

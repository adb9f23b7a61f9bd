/*
 * Stand-in for VBSF's SQLCommand (com.objectmatter.bsf.mapping.schema), part of a proprietary object-relational mapper that no registry serves:
 * a named SQL statement of an AppSchema; a raw select or update that names it runs its text.
 */
package com.objectmatter.bsf.mapping.schema;

public class SQLCommand {

    private final String name;
    private String sqlCommand;

    SQLCommand(String name, String sqlCommand) {
        this.name = name;
        this.sqlCommand = sqlCommand;
    }

    public String getName() {
        return name;
    }

    public String getSQLCommand() {
        return sqlCommand;
    }

    public void setSQLCommand(String sqlCommand) {
        this.sqlCommand = sqlCommand;
    }
}

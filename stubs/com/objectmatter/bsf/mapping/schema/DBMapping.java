/*
 * Stand-in for VBSF's DBMapping (com.objectmatter.bsf.mapping.schema), part of a proprietary object-relational mapper that no registry serves:
 * the table a class is mapped to.
 */
package com.objectmatter.bsf.mapping.schema;

public class DBMapping {

    private String tableName;

    DBMapping(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}

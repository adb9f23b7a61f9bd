/*
 * Stand-in for VBSF's JoinTable (com.objectmatter.bsf.mapping.schema), part of a proprietary object-relational mapper that no registry serves:
 * the table that joins a class to the objects of a collection attribute.
 */
package com.objectmatter.bsf.mapping.schema;

public class JoinTable {

    public String table;

    JoinTable(String table) {
        this.table = table;
    }
}

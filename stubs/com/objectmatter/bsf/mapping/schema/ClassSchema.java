/*
 * Stand-in for VBSF's ClassSchema (com.objectmatter.bsf.mapping.schema), part of a proprietary object-relational mapper that no registry serves:
 * the mapping of one persistent class: its table, its attributes, the attribute that holds the
 * object id (oid) and its join tables.
 */
package com.objectmatter.bsf.mapping.schema;

import java.util.ArrayList;
import java.util.List;

public class ClassSchema {

    private final String name;
    private final String superClassName;
    private final String oidAttribute;
    private final DBMapping dbMapping;
    private final List<ClassAttribute> attributes = new ArrayList<ClassAttribute>();
    private final List<JoinTable> joinTables = new ArrayList<JoinTable>();

    ClassSchema(String name, String superClassName, String oidAttribute, String tableName) {
        this.name = name;
        this.superClassName = superClassName;
        this.oidAttribute = oidAttribute;
        this.dbMapping = new DBMapping(tableName);
    }

    public String getName() {
        return name;
    }

    public String getSuperClassName() {
        return superClassName;
    }

    public String getOidAttribute() {
        return oidAttribute;
    }

    public DBMapping getDBMapping() {
        return dbMapping;
    }

    public ClassAttribute[] getAttributes() {
        return attributes.isEmpty() ? null : attributes.toArray(new ClassAttribute[0]);
    }

    public JoinTable[] getJoinTables() {
        return joinTables.isEmpty() ? null : joinTables.toArray(new JoinTable[0]);
    }

    public void removeJoinTable(JoinTable joinTable) {
        joinTables.remove(joinTable);
    }

    public void addJoinTable(JoinTable joinTable) {
        joinTables.add(joinTable);
    }

    void addAttribute(ClassAttribute attribute) {
        attributes.add(attribute);
    }
}

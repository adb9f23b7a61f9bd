/*
 * Stand-in for VBSF's ClassAttribute (com.objectmatter.bsf.mapping.schema), part of a proprietary object-relational mapper that no registry serves:
 * one mapped attribute of a class. Types 12 (reference) and 13 (collection) name the class
 * they refer to.
 */
package com.objectmatter.bsf.mapping.schema;

public class ClassAttribute {

    private final String name;
    private final int type;
    private final String refClassName;

    ClassAttribute(String name, int type, String refClassName) {
        this.name = name;
        this.type = type;
        this.refClassName = refClassName;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getRefClassName() {
        return refClassName;
    }
}

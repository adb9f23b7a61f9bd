/*
 * Stand-in for VBSF's Pckg (com.objectmatter.bsf.mapping.schema), part of a proprietary object-relational mapper that no registry serves:
 * a Java package of an AppSchema with its mapped classes (the empty name is the default package).
 */
package com.objectmatter.bsf.mapping.schema;

import java.util.ArrayList;
import java.util.List;

public class Pckg {

    private final String name;
    private final List<ClassSchema> classSchemas = new ArrayList<ClassSchema>();

    Pckg(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ClassSchema[] getClassSchemas() {
        return classSchemas.toArray(new ClassSchema[0]);
    }

    void addClassSchema(ClassSchema classSchema) {
        classSchemas.add(classSchema);
    }
}

/*
 * Stand-in for VBSF's AppSchema (com.objectmatter.bsf.mapping.schema), part of a proprietary object-relational mapper that no registry serves:
 * the mapping of an application's persistent classes, loaded from an XML resource
 * ("resource:/<path>" on the classpath) of this form:
 *
 *   <appschema name="...">
 *     <sqlcommand name="...">SQL text</sqlcommand>
 *     <package name="a.b">
 *       <class name="C" table="c_tab" oid="id" super="a.b.Base">
 *         <attribute name="x" type="1"/>
 *         <attribute name="ref" type="12" ref="a.b.D"/>
 *         <jointable table="_c_d"/>
 *       </class>
 *     </package>
 *   </appschema>
 *
 * The oid attribute (default "id") receives the object id VBSF gives each created object.
 * Several schemas are chained with setNextAppSchema and searched as one.
 */
package com.objectmatter.bsf.mapping.schema;

import com.objectmatter.bsf.BODBException;
import com.objectmatter.bsf.SchemaManager;

import java.util.ArrayList;
import java.util.List;

public class AppSchema {

    private String name;
    private boolean exposed;
    private AppSchema nextAppSchema;
    private final List<Pckg> packages = new ArrayList<Pckg>();
    private final List<SQLCommand> sqlCommands = new ArrayList<SQLCommand>();

    AppSchema(String name) {
        this.name = name;
    }

    /**
     * Loads the schema the url names; only "resource:/" urls (classpath resources) are known.
     */
    public static AppSchema loadAppSchema(String url) {
        return SchemaManager.loadAppSchema(url);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public void setNextAppSchema(AppSchema schema) {
        if (nextAppSchema == null) {
            nextAppSchema = schema;
        } else {
            nextAppSchema.setNextAppSchema(schema);
        }
    }

    public Pckg[] getPackages() {
        return packages.isEmpty() ? null : packages.toArray(new Pckg[0]);
    }

    public SQLCommand[] getSQLCommands() {
        return sqlCommands.isEmpty() ? null : sqlCommands.toArray(new SQLCommand[0]);
    }

    /**
     * The class schema of a persistent class in this schema or a chained one, null if it is not
     * mapped.
     */
    public ClassSchema findClassSchema(Class<?> persistentClass) {
        for (AppSchema s = this; s != null; s = s.nextAppSchema) {
            for (Pckg p : s.packages) {
                String prefix = p.getName().trim().length() > 0 ? p.getName().trim() + "." : "";
                for (ClassSchema cs : p.getClassSchemas()) {
                    if ((prefix + cs.getName()).equals(persistentClass.getName())) {
                        return cs;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The named SQL command of this schema or a chained one, null if there is none.
     */
    public SQLCommand findSQLCommand(String commandName) {
        for (AppSchema s = this; s != null; s = s.nextAppSchema) {
            for (SQLCommand c : s.sqlCommands) {
                if (c.getName().equals(commandName)) {
                    return c;
                }
            }
        }
        return null;
    }

    // used by the schema reader

    public static AppSchema newSchema(String name) {
        return new AppSchema(name);
    }

    public Pckg addPackage(String packageName) {
        Pckg p = new Pckg(packageName);
        packages.add(p);
        return p;
    }

    public void addSQLCommand(String commandName, String sql) {
        sqlCommands.add(new SQLCommand(commandName, sql));
    }

    public static ClassSchema addClass(Pckg pckg, String className, String superClassName, String oid, String table) {
        if (className == null || className.length() == 0) {
            throw new BODBException("class without name in package " + pckg.getName());
        }
        ClassSchema cs = new ClassSchema(className, superClassName, oid == null || oid.length() == 0 ? "id" : oid, table);
        pckg.addClassSchema(cs);
        return cs;
    }

    public static void addAttribute(ClassSchema cs, String attributeName, int type, String refClassName) {
        cs.addAttribute(new ClassAttribute(attributeName, type, refClassName));
    }

    public static void addJoinTable(ClassSchema cs, String table) {
        cs.addJoinTable(new JoinTable(table));
    }
}

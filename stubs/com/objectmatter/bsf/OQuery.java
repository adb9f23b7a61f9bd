/*
 * Stand-in for VBSF's OQuery (com.objectmatter.bsf), part of a proprietary object-relational
 * mapper that no registry serves: a query for persistent objects of one class by attribute
 * values. Conditions are joined left to right with AND, or with OR where add names it.
 */
package com.objectmatter.bsf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class OQuery {

    /** Comparison: the attribute equals the value. */
    private static final int EQUAL = 0;
    /** Joins a condition to the ones before it with AND. */
    private static final int AND = 0;
    /** Joins a condition to the ones before it with OR. */
    private static final int OR = 1;

    private final Class<?> persistentClass;
    private final List<Object[]> conditions = new ArrayList<Object[]>();

    public OQuery(Class<?> persistentClass) {
        this.persistentClass = persistentClass;
    }

    public void add(Object value, String attribute) {
        add(value, attribute, EQUAL, AND);
    }

    public void add(long value, String attribute) {
        add(Long.valueOf(value), attribute, EQUAL, AND);
    }

    public void add(long value, String attribute, int comparison, int join) {
        add(Long.valueOf(value), attribute, comparison, join);
    }

    private void add(Object value, String attribute, int comparison, int join) {
        if (comparison != EQUAL) {
            throw new BODBException("comparison " + comparison + " not supported");
        }
        conditions.add(new Object[] {attribute, value, Integer.valueOf(join)});
    }

    public Object[] list(Database db) {
        return db.list(persistentClass, this);
    }

    boolean matches(Object object) {
        boolean result = true;
        for (int i = 0; i < conditions.size(); i++) {
            Object[] c = conditions.get(i);
            boolean hit = equal(attributeValue(object, (String) c[0]), c[1]);
            if (i == 0) {
                result = hit;
            } else if (((Integer) c[2]).intValue() == OR) {
                result = result || hit;
            } else {
                result = result && hit;
            }
        }
        return result;
    }

    private static boolean equal(Object attributeValue, Object value) {
        if (attributeValue == null || value == null) {
            return attributeValue == value;
        }
        if (attributeValue instanceof Number && value instanceof Number) {
            return ((Number) attributeValue).longValue() == ((Number) value).longValue();
        }
        return attributeValue.equals(value);
    }

    static Object attributeValue(Object object, String attribute) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(attribute);
                f.setAccessible(true);
                return f.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new BODBException("attribute " + attribute + " not readable", e);
            }
        }
        throw new BODBException("class " + object.getClass().getName() + " has no attribute " + attribute);
    }
}

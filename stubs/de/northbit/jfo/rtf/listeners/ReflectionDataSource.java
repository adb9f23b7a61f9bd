package de.northbit.jfo.rtf.listeners;

import java.lang.reflect.Method;

/**
 * Stand-in for the reflection data source of the proprietary JFO library de.northbit: the value
 * of a key is the property of that name of the target object, read through its getter (getX or
 * isX). With paths on, a key "a.b" reads property b of property a. Without a target the data
 * source reads its own properties.
 */
public class ReflectionDataSource {

    private final Object target;
    private final boolean paths;

    public ReflectionDataSource(boolean paths) {
        this.target = this;
        this.paths = paths;
    }

    public ReflectionDataSource(Object target, boolean paths) {
        this.target = target;
        this.paths = paths;
    }

    /** The value of the key, or null when there is no such property. */
    public Object getValue(String key) {
        Object o = target;
        for (String name : paths ? key.split("\\.") : new String[] {key}) {
            if (o == null) {
                return null;
            }
            o = property(o, name);
        }
        return o;
    }

    private static Object property(Object o, String name) {
        String n = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String prefix : new String[] {"get", "is"}) {
            try {
                Method m = o.getClass().getMethod(prefix + n);
                return m.invoke(o);
            } catch (NoSuchMethodException e) {
                continue;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}

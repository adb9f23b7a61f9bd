/*
 * Stand-in for VBSF's BOEnumeration (com.objectmatter.bsf), part of a proprietary
 * object-relational mapper that no registry serves: the persistent objects a query found, handed
 * out one by one until the enumeration is closed.
 */
package com.objectmatter.bsf;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class BOEnumeration implements Enumeration<Object> {

    private final Object[] objects;
    private int next;
    private boolean closed;

    BOEnumeration(Object[] objects) {
        this.objects = objects == null ? new Object[0] : objects;
    }

    public boolean hasMoreElements() {
        return !closed && next < objects.length;
    }

    public Object nextElement() {
        if (!hasMoreElements()) {
            throw new NoSuchElementException();
        }
        return objects[next++];
    }

    public void close() {
        closed = true;
    }
}

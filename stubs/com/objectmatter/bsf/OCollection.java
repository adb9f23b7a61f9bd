/*
 * Stand-in for VBSF's OCollection (com.objectmatter.bsf), part of a proprietary
 * object-relational mapper that no registry serves: the collection attribute of a persistent
 * object. It is stored with its holder; markUpdate notes an element whose changes are to be
 * written with it.
 */
package com.objectmatter.bsf;

import java.util.ArrayList;
import java.util.List;

public class OCollection {

    private final List<Object> elements = new ArrayList<Object>();
    private final List<Object> marked = new ArrayList<Object>();

    public void add(Object element) {
        if (!contains(element)) {
            elements.add(element);
        }
    }

    public boolean contains(Object element) {
        return elements.contains(element);
    }

    public boolean remove(Object element) {
        marked.remove(element);
        return elements.remove(element);
    }

    public boolean markUpdate(Object element) {
        if (!contains(element)) {
            return false;
        }
        if (!marked.contains(element)) {
            marked.add(element);
        }
        return true;
    }

    Object[] toArray() {
        return elements.toArray();
    }

    OCollection copy() {
        OCollection c = new OCollection();
        c.elements.addAll(elements);
        return c;
    }

    List<Object> getMarked() {
        return marked;
    }
}

/*
 * Stand-in for VBSF's OCollection (com.objectmatter.bsf), part of a proprietary
 * object-relational mapper that no registry serves: the collection attribute of a persistent
 * object. It is stored with its holder, its persistent elements by oid, so that each Database
 * reads its own instances of them; markUpdate notes an element whose changes are to be written
 * with it.
 */
package com.objectmatter.bsf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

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

    /** A copy with each element mapped; elements mapped to null are left out. */
    OCollection copy(UnaryOperator<Object> map) {
        OCollection c = new OCollection();
        for (Object e : elements) {
            Object mapped = map.apply(e);
            if (mapped != null) {
                c.elements.add(mapped);
            }
        }
        return c;
    }

    List<Object> getMarked() {
        return marked;
    }
}

/*
 * Stand-in for VBSF's DatabaseListener (com.objectmatter.bsf.event), part of a proprietary
 * object-relational mapper that no registry serves: told by a Database after it inserted,
 * updated or deleted an object of an entity class the listener was registered for.
 */
package com.objectmatter.bsf.event;

public interface DatabaseListener {

    /** Event type: an object was stored for the first time. */
    int INSERT = 1;
    /** Event type: a stored object was written again. */
    int UPDATE = 2;
    /** Event type: a stored object was deleted. */
    int DELETE = 3;

    void databaseEvent(int eventType, Object object);
}

/*
 * Stand-in for VBSF's BOUpdateConflictException (com.objectmatter.bsf), part of a proprietary
 * object-relational mapper that no registry serves: thrown by Database.update and delete when
 * the stored object was changed or deleted through another Database since it was read.
 */
package com.objectmatter.bsf;

public class BOUpdateConflictException extends Exception {

    private static final long serialVersionUID = 1L;

    public BOUpdateConflictException(String message) {
        super(message);
    }
}

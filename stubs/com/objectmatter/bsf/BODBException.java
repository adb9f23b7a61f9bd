/*
 * Stand-in for VBSF's BODBException (com.objectmatter.bsf), part of a proprietary
 * object-relational mapper that no registry serves: the unchecked error of every database call
 * of the stand-in (a failed SQL statement, an unmapped class, an exhausted pool).
 */
package com.objectmatter.bsf;

public class BODBException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BODBException(String message) {
        super(message);
    }

    public BODBException(String message, Throwable cause) {
        super(message, cause);
    }
}

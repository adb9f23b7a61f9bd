/*
 * Stand-in for VBSF's DBSException (com.objectmatter.bsf), part of a proprietary
 * object-relational mapper that no registry serves: a failure while reading a DBSReader.
 */
package com.objectmatter.bsf;

public class DBSException extends Exception {

    private static final long serialVersionUID = 1L;

    public DBSException(String message) {
        super(message);
    }
}

/*
 * Stand-in for JWAM's user identificator (de.jwam.handling.accesscontrol), a proprietary library
 * that no registry serves: a user id with its name.
 */
package de.jwam.handling.accesscontrol;

import java.io.Serializable;

public class dvUserIdentificator implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public dvUserIdentificator(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public boolean equals(Object o) {
        return o instanceof dvUserIdentificator && name.equals(((dvUserIdentificator) o).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}

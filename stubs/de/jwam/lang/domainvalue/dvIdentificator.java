/*
 * Stand-in for JWAM's identificator (de.jwam.lang.domainvalue), a proprietary library that no
 * registry serves: a unique id whose text is new for every value the factory makes.
 */
package de.jwam.lang.domainvalue;

import java.io.Serializable;
import java.util.UUID;

public final class dvIdentificator implements DomainValue, Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;

    private dvIdentificator(String id) {
        this.id = id;
    }

    public String toString() {
        return id;
    }

    public static final class Factory {

        private Factory() {
        }

        public static dvIdentificator valueOf() {
            return new dvIdentificator(UUID.randomUUID().toString());
        }
    }
}

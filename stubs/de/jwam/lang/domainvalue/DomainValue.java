/*
 * Stand-in for JWAM's domain value type (de.jwam.lang.domainvalue), a proprietary library that no
 * registry serves: the marker type and the factory that checks and makes values from text.
 */
package de.jwam.lang.domainvalue;

public interface DomainValue {

    interface Factory {

        boolean isValid(String text);

        Object value(String text);
    }
}

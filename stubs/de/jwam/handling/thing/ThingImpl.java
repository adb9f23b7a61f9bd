/*
 * Stand-in for JWAM's ThingImpl (de.jwam.handling.thing), a proprietary library that no registry
 * serves: the serializable base of business objects.
 */
package de.jwam.handling.thing;

import java.io.Serializable;

public class ThingImpl implements Serializable {

    private static final long serialVersionUID = 1L;

    public ThingImpl() {
    }
}

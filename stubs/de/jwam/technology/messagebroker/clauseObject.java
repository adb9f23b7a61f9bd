/*
 * Stand-in for JWAM's clause object (de.jwam.technology.messagebroker), a proprietary library that
 * no registry serves: a condition configured with a message and then asked if it is fulfilled.
 */
package de.jwam.technology.messagebroker;

public abstract class clauseObject {

    private msgObject configureObject;

    public void configure(msgObject obj) {
        this.configureObject = obj;
    }

    public msgObject configureObject() {
        return configureObject;
    }

    public abstract boolean isFulfilled();
}

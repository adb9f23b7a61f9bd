/*
 * Stand-in for JWAM's message object (de.jwam.technology.messagebroker), a proprietary library
 * that no registry serves: a message that knows its sender.
 */
package de.jwam.technology.messagebroker;

import java.io.Serializable;

public class msgObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final transient Object sender;

    public msgObject(Object sender) {
        this.sender = sender;
    }

    public Object getSender() {
        return sender;
    }
}

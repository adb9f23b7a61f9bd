/*
 * Stand-in for JWAM's message recipient (de.jwam.technology.messagebroker), a proprietary library
 * that no registry serves.
 */
package de.jwam.technology.messagebroker;

public interface MessageRecipient {

    void receive(msgObject message);
}

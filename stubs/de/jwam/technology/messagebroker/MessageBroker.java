/*
 * Stand-in for JWAM's message broker interface (de.jwam.technology.messagebroker), a proprietary
 * library that no registry serves: the calls this project's adapter implements.
 */
package de.jwam.technology.messagebroker;

public interface MessageBroker {

    void register(MessageRecipient recipient, Class messageType, clauseObject clause);

    void unregister(MessageRecipient recipient, Class messageType, clauseObject clause);

    boolean isRegistered(MessageRecipient recipient, Class messageType, clauseObject clause);

    boolean isAnyoneRegistered(Class messageType, clauseObject clause);

    void sendMessage(msgObject message, Object msgInstanceClass);

    void sendMessageSynchronously(msgObject message, Object msgInstanceClass);

    boolean isInAsynchronMode();

    void setAsynchronMode(boolean asynchron);
}

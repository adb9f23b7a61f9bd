/*
 * Stand-in for JWAM's event object (de.jwam.handling.toolconstruction.observation), a proprietary
 * library that no registry serves: an event that knows its subject.
 */
package de.jwam.handling.toolconstruction.observation;

public class evtObject {

    private final EventSubject subject;

    public evtObject(EventSubject subject) {
        this.subject = subject;
    }

    public EventSubject getSubject() {
        return subject;
    }
}

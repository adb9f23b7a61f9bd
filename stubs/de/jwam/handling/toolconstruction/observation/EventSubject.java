/*
 * Stand-in for JWAM's event subject (de.jwam.handling.toolconstruction.observation), a proprietary
 * library that no registry serves: the source of an event.
 */
package de.jwam.handling.toolconstruction.observation;

public interface EventSubject {
}

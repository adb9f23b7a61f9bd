/*
 * Stand-in for the wingS web framework's Session (org.wings.session): a plain session whose
 * dispatcher runs what it is given.
 */
package org.wings.session;

public class Session {

    private final LowLevelEventDispatcher dispatcher = new LowLevelEventDispatcher();

    public LowLevelEventDispatcher getDispatcher() {
        return dispatcher;
    }
}

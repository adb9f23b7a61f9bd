/*
 * Stand-in for the wingS web framework's event dispatcher (org.wings.session). wingS runs a
 * piggybacked Runnable with the next request; with no web host, the stand-in runs it at once.
 */
package org.wings.session;

public class LowLevelEventDispatcher {

    public void invokeLater_piggyback(Runnable runnable) {
        runnable.run();
    }
}

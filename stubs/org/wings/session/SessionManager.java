/*
 * Stand-in for the wingS web framework's SessionManager (org.wings.session). wingS is a host web
 * framework and is not rebuilt: each thread gets a plain session of its own.
 */
package org.wings.session;

public final class SessionManager {

    private static final ThreadLocal<Session> SESSION = ThreadLocal.withInitial(Session::new);

    private SessionManager() {
    }

    public static Session getSession() {
        return SESSION.get();
    }
}

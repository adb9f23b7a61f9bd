/*
 * Stand-in for JWAM's Contract class (de.jwam.lang.contract), a proprietary library that no
 * registry serves. Only the checks this project calls: each throws an unchecked error when its
 * condition fails.
 */
package de.jwam.lang.contract;

public final class Contract {

    private Contract() {
    }

    public static void require(boolean condition, Object message) {
        if (!condition) throw new IllegalArgumentException("Vorbedingung verletzt: " + message);
    }

    public static void require(boolean condition, Object caller, Object message) {
        require(condition, message);
    }

    public static void requireNotNull(Object value, Object message) {
        require(value != null, message);
    }

    public static void requireNotNull(Object value, Object caller, Object message) {
        require(value != null, message);
    }

    public static void ensure(boolean condition, Object message) {
        if (!condition) throw new IllegalStateException("Nachbedingung verletzt: " + message);
    }

    public static void ensure(boolean condition, Object caller, Object message) {
        ensure(condition, message);
    }

    public static void ensureNotNull(Object value, Object message) {
        ensure(value != null, message);
    }

    public static void check(boolean condition, Object message) {
        if (!condition) {
            IllegalStateException e = new IllegalStateException("Bedingung verletzt: " + message);
            if (message instanceof Throwable) e.initCause((Throwable) message);
            throw e;
        }
    }
}

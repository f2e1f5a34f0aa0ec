// Stand-in for the bundled library's null-safe equality helper (bundled library internals; not this app's code).
package common;

public final class Equality {
    private Equality() {
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}

// Stand-in for the camera library's argument checks (bundled library internals; not this app's code).
package util;

public final class Checks {
    private Checks() {
    }

    public static void checkArgument(String message, boolean valid) {
        if (!valid) {
            throw new IllegalArgumentException(message);
        }
    }
}

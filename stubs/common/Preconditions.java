// Stand-in for Play services' argument checks (Play services client internals; not this app's code).
package common;

import util.Checks;

public final class Preconditions {
    public static void checkArgument(String message, boolean valid) {
        Checks.checkArgument(message, valid);
    }
}

// Stand-in for the camera library's dynamic ranges of a camera without profiles (bundled library internals; not this app's code).
package ranges;

import app.jalranix.support.TaskWrapper;

public final class UnsupportedDynamicRanges {
    public static final TaskWrapper INSTANCE = new TaskWrapper(19, new UnsupportedDynamicRanges());

    private UnsupportedDynamicRanges() {
    }
}

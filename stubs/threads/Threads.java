// Stand-in for the camera library's shared executors (bundled library internals; not this app's code).
package threads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Threads {
    private static final Executor IO = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "camera-io");
        thread.setDaemon(true);
        return thread;
    });

    private Threads() {
    }

    public static Executor io() {
        return IO;
    }
}

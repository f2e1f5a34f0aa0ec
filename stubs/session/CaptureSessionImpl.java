// Stand-in for the camera library's capture session (bundled library internals; not this app's code).
package session;

import java.util.ArrayDeque;

public class CaptureSessionImpl {
    public final Object lock = new Object();
    public final Controller controller = new Controller();
    public CaptureStates state = CaptureStates.UNINITIALIZED;

    public void finishClose() {
        state = CaptureStates.RELEASED;
    }

    public static class Controller {
        public final Delegate delegate = new Delegate();
    }

    /** Opener of the session; flush drops the opens still queued. */
    public static class Delegate {
        public final ArrayDeque<Runnable> queued = new ArrayDeque<>();

        public void flush() {
            queued.clear();
        }
    }
}

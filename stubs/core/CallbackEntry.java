// Stand-in for the camera library's observer wrapper (bundled library internals; not this app's code).
package core;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class CallbackEntry {
    public final Executor executor;
    public final Object observer;
    /** Starts true; set false when a newer entry replaces this one for the same observer. */
    public final AtomicBoolean cancelled = new AtomicBoolean(true);

    public CallbackEntry(Executor executor, Object observer) {
        this.executor = executor;
        this.observer = observer;
    }
}

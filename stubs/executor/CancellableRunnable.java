// Stand-in for a bundled library's cancellable runnable (bundled library internals; not this app's code).
package executor;

import java.util.concurrent.atomic.AtomicReference;

public class CancellableRunnable implements Runnable {
    public final AtomicReference<Runnable> delegate;

    public CancellableRunnable(Runnable delegate) {
        this.delegate = new AtomicReference<>(delegate);
    }

    /** Runs the delegate at most once; nothing after it was cleared. */
    @Override
    public void run() {
        Runnable r = delegate.getAndSet(null);
        if (r != null) {
            r.run();
        }
    }
}

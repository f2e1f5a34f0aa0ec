// Stand-in for the camera library's image proxy (bundled library internals; not this app's code).
package tasks;

import java.util.concurrent.atomic.AtomicBoolean;

public class ImageProxy {
    public final AtomicBoolean closed = new AtomicBoolean();

    public void close() {
        closed.set(true);
    }
}

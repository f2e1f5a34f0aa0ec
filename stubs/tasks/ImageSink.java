// Stand-in for the camera library's terminal image-processing node (bundled library internals; not this app's code).
package tasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageSink {
    public final AtomicBoolean closed = new AtomicBoolean();
    public final List<ImageProxy> processed = new CopyOnWriteArrayList<>();
    private final Executor executor;

    public ImageSink(Executor executor) {
        this.executor = executor;
    }

    /** Runs task on the sink's executor, or onRejected here when the executor refuses it. */
    public void submit(Runnable task, Runnable onRejected) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            onRejected.run();
        }
    }

    public void process(ImageProxy image) {
        processed.add(image);
    }
}

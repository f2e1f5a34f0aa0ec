// Stand-in for a bundled library's sequential executor (bundled library internals; not this app's code).
package executor;

import app.task.TaskRunner;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    /** 1 idle, 2 drain handed to the delegate, 4 draining. */
    public int state = 1;
    public long runCount;
    private final Executor delegate;

    public SerialExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    /** Queues the task; unless a drain is queued or running, hands a drain (TaskRunner kind 13) to the delegate. */
    @Override
    public void execute(Runnable command) {
        synchronized (queue) {
            queue.add(command);
            if (state != 1) {
                return;
            }
            state = 2;
        }
        delegate.execute(new TaskRunner(13, this));
    }
}

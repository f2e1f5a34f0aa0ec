// Stand-in for Play services' task (Play services client internals; not this app's code).
package async;

import java.util.ArrayDeque;

public class RequestTask {
    public final ArrayDeque<CompletionListener> listenerQueue = new ArrayDeque<>();
    public boolean complete;
    public Object result;

    public void setResult(Object result) {
        this.result = result;
        start();
    }

    /** Completes the task and hands each queued listener's runnable to its executor. */
    public void start() {
        complete = true;
        CompletionListener listener;
        while ((listener = listenerQueue.poll()) != null) {
            listener.executor.execute(listener.runnable);
        }
    }
}

// Stand-in for Play services' task completion listener (Play services client internals; not this app's code).
package async;

import java.util.concurrent.Executor;

public final class CompletionListener {
    public final Executor executor;
    public final Runnable runnable;

    public CompletionListener(Executor executor, Runnable runnable) {
        this.executor = executor;
        this.runnable = runnable;
    }
}

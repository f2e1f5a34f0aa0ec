// Stand-in for Play services' task executors (Play services client internals; not this app's code).
package async;

import runtime.DirectExecutor;

public final class TaskExecutors {
    public static final DirectExecutor DIRECT = new DirectExecutor();
}

// Stand-in for Play services' direct executor (Play services client internals; not this app's code).
package runtime;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}

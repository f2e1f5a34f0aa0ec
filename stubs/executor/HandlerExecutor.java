// Stand-in for a bundled library's handler executor, the same as compat.HandlerExecutor (bundled library internals; not this app's code).
package executor;

import android.os.Handler;

public class HandlerExecutor extends compat.HandlerExecutor {
    public HandlerExecutor(Handler handler, int kind) {
        super(handler);
    }
}

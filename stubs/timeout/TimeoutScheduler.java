// Stand-in for Play services' timeout scheduler (Play services client internals; not this app's code).
package timeout;

import android.os.Handler;

import executor.CancellableRunnable;

public class TimeoutScheduler {
    public final Handler handler;
    public final CancellableRunnable timeoutRunnable;

    /** Posts onTimeout to run after delayMillis unless the timeout is removed first. */
    public TimeoutScheduler(Handler handler, Runnable onTimeout, long delayMillis) {
        this.handler = handler;
        this.timeoutRunnable = new CancellableRunnable(onTimeout);
        handler.postDelayed(timeoutRunnable, delayMillis);
    }
}

/*
 * Tests TaskRunner kinds over connection, timeout, future and holder objects, together with
 * SerialExecutor's drain loop and LiveData's posting. The kinds are checked only by the effects
 * they leave on the objects they were given.
 */
package app.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import app.jalranix.support.TaskWrapper;
import client.ClientRef;
import connection.ClientConnection;
import connection.ConnectionManager;
import connection.SignInCoordinator;
import executor.SerialExecutor;
import futures.PendingFuture;
import holders.ReferenceHolder;
import model.StateUpdate;
import timeout.TimeoutScheduler;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerServicesTest {

    @Test
    public void serialQueueDrainsInOrderPastFailures() {
        ArrayList<Runnable> drains = new ArrayList<>();
        // drains::add keeps each drain runnable the executor submits instead of running it, so the
        // test decides when the queue drains.
        SerialExecutor ex = new SerialExecutor(drains::add);
        StringBuilder order = new StringBuilder();
        ex.execute(() -> order.append('a'));
        ex.execute(() -> { throw new IllegalStateException(); });
        ex.execute(() -> order.append('c'));
        // Three calls to execute schedule one drain, because the first drain is still pending.
        assertEquals(1, drains.size());
        drains.get(0).run();
        // The IllegalStateException is logged under "SequentialExecutor" and the drain goes on to
        // 'c'; runCount records one drain.
        assertEquals(1, ShadowLog.getLogsForTag("SequentialExecutor").size());
        assertEquals(1L, ex.runCount);
        ex.execute(() -> { throw new AssertionError(); });
        ex.execute(() -> order.append('d'));
        // An Error is not caught: it escapes the second drain, so 'd' never runs and state is left
        // at 1.
        assertThrows(AssertionError.class, drains.get(1)::run);
        assertEquals("ac", order.toString());
        assertEquals(1, ex.state);
    }

    @Test
    public void liveDataDispatchesTheLatestPendingValue() {
        LiveData data = new LiveData();
        ArrayList<Object> seen = new ArrayList<>();
        data.observe(seen::add);
        // Only the first post schedules a dispatch, and the second overwrites the pending value,
        // so the observer sees just "b".
        data.postValue("a");
        data.postValue("b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[b]", seen.toString());
    }

    @Test
    public void clientAndTimeoutKinds() {
        ClientConnection conn = new ClientConnection(new ClientRef(null));
        // Kind 7 runs the connection's pending work, which here sets the reason to "resumed".
        conn.pending.add(() -> conn.client.disconnectReason = "resumed");
        new TaskRunner(7, conn).run();
        assertEquals("resumed", conn.client.disconnectReason);
        // Kind 8 over a kind-5 TaskWrapper disconnects the client with a signed-out reason that
        // names its class.
        new TaskRunner(8, new TaskWrapper(5, conn)).run();
        assertEquals("client.ClientRef disconnecting because it was signed out.", conn.client.disconnectReason);
        int[] code = {0};
        // Kind 9 reports a status whose code is 4.
        new TaskRunner(9, new SignInCoordinator(s -> code[0] = s.code)).run();
        assertEquals(4, code[0]);
        Handler h = new Handler(Looper.getMainLooper());
        TimeoutScheduler t = new TimeoutScheduler(h, () -> fail(), 1000);
        // With no timeout posted, kind 11 leaves none posted; once the timeout runnable is posted,
        // it is still posted after kind 11 runs.
        new TaskRunner(11, t).run();
        assertFalse(h.hasCallbacks(t.timeoutRunnable));
        h.postDelayed(t.timeoutRunnable, 1000);
        new TaskRunner(11, t).run();
        assertTrue(h.hasCallbacks(t.timeoutRunnable));
    }

    @Test
    public void otherKindsRunCancelThrowAndClear() {
        int[] ran = {0};
        // Kind 12 runs the Runnable once and kind 14 cancels the future. ConnectionManager with a
        // StateUpdate throws NullPointerException, and kind 15 nulls both references of the
        // holder.
        new TaskRunner(12, (Runnable) () -> ran[0]++).run();
        assertEquals(1, ran[0]);
        PendingFuture future = new PendingFuture();
        new TaskRunner(14, future).run();
        assertTrue(future.isCancelled());
        assertThrows(NullPointerException.class, new TaskRunner(new ConnectionManager(), new StateUpdate())::run);
        ReferenceHolder holder = new ReferenceHolder("a", "b");
        new TaskRunner(15, holder).run();
        assertNull(holder.first);
        assertNull(holder.second);
        ArrayItem[] items = new ArrayItem[1];
        // ItemArray keeps the very array it was given.
        assertSame(items, new ItemArray(items).items);
    }
}

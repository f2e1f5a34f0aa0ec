/*
 * Tests the notification helpers. NotificationAction resolves an icon and caps its title at 5120
 * chars, truncate returns an in-limit string itself and null as null, the Action.Builder helpers
 * clear the contextual flag and the semantic action, and postDelayedRetry runs its task after 500
 * ms.
 */
package app.notify;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Handler;
import android.os.Looper;

import retry.RetryTask;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifySupportTest {

    @Test
    public void actionResolvesItsIconAndCapsItsTitle() {
        // A 6000-char title is cut to its first 5120 chars.
        NotificationAction action = new NotificationAction("x".repeat(6000), null);
        assertEquals(2131099742, action.iconResId);
        assertEquals("x".repeat(5120), action.title.toString());
        String full = "y".repeat(5120);
        // Exactly 5120 chars is within the limit, so the same instance comes back.
        assertSame(full, NotificationBuilderState.truncate(full));
        assertNull(NotificationBuilderState.truncate(null));
    }

    @Test
    public void helpersReachThePlatform() {
        Notification.Action.Builder ab = new Notification.Action.Builder(null, "t", null).setContextual(true).setSemanticAction(5);
        NotificationHelpers.disableContextual(ab);
        TextParamsHelpers.setNoSemanticAction(ab);
        Notification.Action action = ab.build();
        assertFalse(action.isContextual());
        assertEquals(0, action.getSemanticAction());
        int[] ran = {0};
        TextParamsHelpers.postDelayedRetry(new Handler(Looper.getMainLooper()), new RetryTask() {
            public void run() { ran[0]++; }
        });
        // At 499 ms the retry has not run; one more millisecond runs it exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(0, ran[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, ran[0]);
    }
}

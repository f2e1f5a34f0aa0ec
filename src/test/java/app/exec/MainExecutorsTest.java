package app.exec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainExecutorsTest {

    @Test
    public void runsOnTheMainLooper() throws Exception {
        Thread[] ranOn = {null};
        Thread caller = new Thread(() -> MainExecutors.mainThreadExecutor(RuntimeEnvironment.getApplication())
                .execute(() -> ranOn[0] = Thread.currentThread()));
        caller.start();
        caller.join();
        assertNull(ranOn[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn[0]);
    }
}

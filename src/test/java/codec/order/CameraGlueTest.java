/*
 * Tests camera glue: ViewUpdateTask mode 1 on a CameraImpl and mode 2 on a SubControl,
 * CodecComparator ranking codec entries by codec class, and SurfaceConfig's equals and hashCode.
 * The tests use the default JUnit runner.
 */
package codec.order;

import static org.junit.Assert.*;

import android.media.MediaCodec;
import android.util.Size;

import futures.Completer;
import app.jalranix.support.ViewUpdateTask;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import camera.CameraControl;
import camera.CameraImpl;
import org.junit.Test;
import camera.SubControl;
import camera.OperationCanceledException;
import registry.CodecEntry;
import render.surface.SurfaceConfig;
import selection.CodecOwner;
import software.SoftwareCodec;

public class CameraGlueTest {
    @Test
    public void viewUpdateTaskModes1And2() {
        CameraImpl camera = new CameraImpl();
        // In mode 1, true marks the camera available and leaves state 1 unchanged. false clears it
        // and leaves state 2 unchanged, and true from state 2 moves the state to OPENING.
        camera.state = 1;
        new ViewUpdateTask(camera, true, 1).run();
        assertTrue(camera.available);
        assertEquals(1, camera.state);
        camera.state = 2;
        new ViewUpdateTask(camera, false, 1).run();
        assertFalse(camera.available);
        assertEquals(2, camera.state);
        new ViewUpdateTask(camera, true, 1).run();
        assertEquals(CameraImpl.OPENING, camera.state);

        // Runnable::run executes tasks inline, so the update count can be checked right after each
        // run.
        CameraControl controller = new CameraControl(Runnable::run);
        SubControl control = new SubControl(controller);
        control.pendingUpdate = true;
        // Two runs with a pending update apply only one update: the first clears the flag, so the
        // second does nothing.
        new ViewUpdateTask(control, true, 2).run();
        new ViewUpdateTask(control, true, 2).run();
        assertEquals(1, controller.updates);
        assertFalse(control.pendingUpdate);
        Completer completer = new Completer();
        control.completer = completer;
        // false deactivates the control, fails its completer with OperationCanceledException and
        // drops the completer.
        new ViewUpdateTask(control, false, 2).run();
        assertFalse(control.active);
        assertTrue(completer.failure instanceof OperationCanceledException);
        assertNull(control.completer);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void comparatorRanksByCodecClass() {
        CodecEntry soft = new CodecEntry(SoftwareCodec.class);
        CodecEntry other = new CodecEntry(String.class);
        CodecEntry media = new CodecEntry(MediaCodec.class);
        List<CodecEntry> list = new ArrayList<>(List.of(other, media, soft));
        // Highest rank sorts last, so reversed order puts MediaCodec first.
        list.sort(new CodecComparator(new CodecOwner()).reversed());
        // MediaCodec ranks highest, other classes in the middle and SoftwareCodec lowest.
        assertEquals(List.of(media, other, soft), list);
        // Without an owner, compare throws NullPointerException.
        assertThrows(NullPointerException.class, () -> new CodecComparator(null).compare(media, soft));
    }

    @Test
    public void surfaceConfigEqualsAndHash() {
        float[] m = new float[16];
        SurfaceConfig a = new SurfaceConfig(null, new Size(4, 3), m);
        // Equality compares matrix contents, so a cloned matrix is equal, while a 9-element matrix
        // or a swapped size is not.
        assertEquals(a, new SurfaceConfig(null, new Size(4, 3), m.clone()));
        // With a null surface, the hash is the size's hash times 31 plus Arrays.hashCode of the
        // matrix.
        assertEquals(new Size(4, 3).hashCode() * 31 + Arrays.hashCode(m), a.hashCode());
        assertNotEquals(a, new SurfaceConfig(null, new Size(4, 3), new float[9]));
        assertNotEquals(a, new SurfaceConfig(null, new Size(3, 4), m));
        assertNotEquals(a, null);
    }
}

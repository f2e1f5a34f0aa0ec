package codec.order;

import static org.junit.Assert.*;

import android.media.MediaCodec;
import android.util.Size;

import I.i_2;
import app.jalranix.support.ViewUpdateTask;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import k.l_2;
import k.w_2;
import org.junit.Test;
import q.c_2;
import r.j_2;
import registry.CodecEntry;
import render.surface.SurfaceConfig;
import selection.CodecOwner;
import software.SoftwareCodec;

public class CameraGlueTest {
    @Test
    public void viewUpdateTaskModes1And2() {
        w_2 camera = new w_2();
        camera.z = 1;
        new ViewUpdateTask(camera, true, 1).run();
        assertTrue(camera.w_3);
        assertEquals(1, camera.z);
        camera.z = 2;
        new ViewUpdateTask(camera, false, 1).run();
        assertFalse(camera.w_3);
        assertEquals(2, camera.z);
        new ViewUpdateTask(camera, true, 1).run();
        assertEquals(w_2.OPENING, camera.z);

        l_2 controller = new l_2(Runnable::run);
        c_2 control = new c_2(controller);
        control.b = true;
        new ViewUpdateTask(control, true, 2).run();
        new ViewUpdateTask(control, true, 2).run();
        assertEquals(1, controller.updates);
        assertFalse(control.b);
        i_2 completer = new i_2();
        control.g = completer;
        new ViewUpdateTask(control, false, 2).run();
        assertFalse(control.a);
        assertTrue(completer.failure instanceof j_2);
        assertNull(control.g);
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
        assertEquals(List.of(media, other, soft), list);
        assertThrows(NullPointerException.class, () -> new CodecComparator(null).compare(media, soft));
    }

    @Test
    public void surfaceConfigEqualsAndHash() {
        float[] m = new float[16];
        SurfaceConfig a = new SurfaceConfig(null, new Size(4, 3), m);
        assertEquals(a, new SurfaceConfig(null, new Size(4, 3), m.clone()));
        assertEquals(new Size(4, 3).hashCode() * 31 + Arrays.hashCode(m), a.hashCode());
        assertNotEquals(a, new SurfaceConfig(null, new Size(4, 3), new float[9]));
        assertNotEquals(a, new SurfaceConfig(null, new Size(3, 4), m));
        assertNotEquals(a, null);
    }
}

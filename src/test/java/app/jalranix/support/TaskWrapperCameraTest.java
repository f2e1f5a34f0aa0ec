/*
 * Exercises TaskWrapper, which acts on its target object according to the int code it is built
 * with. The cases cover preview surface requests on a PreviewView, failure handling on a capture
 * session, image delivery to a sink, dynamic-range lookup, rotation resume and quirk lookup. Each
 * test builds a wrapper around one target, invokes a callback, and inspects the target's fields.
 * The tests that change static state, Features.enabled and DeviceQuirks.quirks, restore it in
 * finally blocks.
 */
package app.jalranix.support;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Looper;
import android.util.Size;

import compat.CharacteristicsWrapper;
import core.SurfaceRequest;
import holders.Holder;
import java.io.IOException;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CancellationException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import quirks.*;
import ranges.UnsupportedDynamicRanges;
import runtime.Features;
import session.*;
import settings.ConfigSet;
import tasks.*;
import usecase.*;
import view.*;

@RunWith(RobolectricTestRunner.class)
public class TaskWrapperCameraTest {
    @Test
    public void surfaceRequest() throws Exception {
        PreviewView view = new PreviewView(RuntimeEnvironment.getApplication());
        TaskWrapper w = new TaskWrapper(0, view);
        SurfaceRequest camera = new SurfaceRequest(new Size(640, 480));
        SurfaceRequestEvent req = new SurfaceRequestEvent(camera);
        w.onSurfaceRequested(req);
        // The view adopts the request's 640×480 resolution and uses a SurfaceViewImpl for the
        // request.
        assertEquals(new Size(640, 480), view.resolution);
        assertNotNull(req.listener);
        SurfaceViewImpl impl = (SurfaceViewImpl) view.impl;
        assertSame(req, impl.request);
        assertSame(impl, view.activeSurface.get().impl);
        Object entry = camera.getRegistry().callbacks.get(view.activeSurface.get());
        // Waits up to about one second, 200 rounds of 5 ms, for the registry's attached list to
        // fill.
        for (int i = 0; i < 200 && camera.getRegistry().attached.isEmpty(); i++) {
            Thread.sleep(5);
        }
        assertEquals(List.of(entry), camera.getRegistry().attached);
        // Compatible mode replaces the surface view once, then keeps the texture one.
        view.mode = PreviewView.COMPATIBLE;
        w.onSurfaceRequested(req);
        PreviewImpl texture = view.impl;
        assertTrue(texture instanceof TextureImpl);
        w.onSurfaceRequested(req);
        assertSame(texture, view.impl);
        // With the feature flag off, the request is declined once the main looper runs, and the
        // view keeps its earlier resolution.
        Features.enabled = false;
        try {
            SurfaceRequestEvent off = new SurfaceRequestEvent(new SurfaceRequest(new Size(1, 1)));
            w.onSurfaceRequested(off);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(off.declined.get());
            assertEquals(new Size(640, 480), view.resolution);
        } finally {
            // Restored in finally so a failed assertion cannot leave the static flag off for later
            // tests.
            Features.enabled = true;
        }
    }

    @Test
    public void captureFailureClosesOnlyOpeningClosedReleasing() {
        // Covers every capture state with both an IOException and a CancellationException.
        for (CaptureStates s : CaptureStates.values()) {
            for (Throwable t : new Throwable[] {new IOException(), new CancellationException()}) {
                CaptureSessionImpl session = new CaptureSessionImpl();
                session.state = s;
                session.controller.delegate.queued.add(() -> { });
                new TaskWrapper(12, session).onFailure(t);
                // The queued controller work is cleared in every case; only an IOException in
                // OPENING, CLOSED or RELEASING moves the session to RELEASED.
                assertTrue(session.controller.delegate.queued.isEmpty());
                boolean closes = t instanceof IOException
                        && EnumSet.of(CaptureStates.OPENING, CaptureStates.CLOSED, CaptureStates.RELEASING).contains(s);
                assertEquals(closes ? CaptureStates.RELEASED : s, session.state);
            }
        }
    }

    @Test
    public void onSuccess() {
        // The sink runs its work inline, so processed can be checked right after onSuccess
        // returns.
        ImageSink sink = new ImageSink(Runnable::run);
        ImageProxy image = new ImageProxy();
        new TaskWrapper(1, new Holder(sink)).onSuccess(image);
        assertEquals(List.of(image), sink.processed);
        assertFalse(image.closed.get());
        sink.closed.set(true);
        ImageProxy late = new ImageProxy();
        new TaskWrapper(1, new Holder(sink)).onSuccess(late);
        // Once the sink is closed, a newly arriving image is closed instead of being processed.
        assertTrue(late.closed.get());
        assertEquals(1, sink.processed.size());
        boolean[] ran = {false};
        // With code 5 the wrapper runs the target as a RunnableTask.
        new TaskWrapper(5, (RunnableTask) () -> ran[0] = true).onSuccess(null);
        assertTrue(ran[0]);
    }

    @Test
    public void noProfilesGivesUnsupportedRanges() {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Characteristics with no profile data map to the UnsupportedDynamicRanges singleton.
        assertSame(UnsupportedDynamicRanges.INSTANCE, TaskWrapper.fromCharacteristics(new CharacteristicsWrapper(c)));
    }

    @Test
    public void resumeReappliesOnlyChangedRotation() {
        ImageCaptureUseCase capture = new ImageCaptureUseCase(0);
        TaskWrapper w = new TaskWrapper(0, capture);
        w.resumeIfPending();
        capture.pending.set(0);
        w.resumeIfPending();
        // With nothing pending, and then a pending 0 matching the constructed rotation, nothing is
        // applied.
        assertTrue(capture.applied.isEmpty());
        capture.pending.set(90);
        w.resumeIfPending();
        w.resumeIfPending();
        // After pending is set to 90, two resumes add exactly one entry, so a rotation already
        // applied is not applied again.
        assertEquals(List.of(0), capture.applied);
    }

    @Test
    public void quirkConstructors() {
        CaptureQuirk quirk = new CaptureQuirk();
        DeviceQuirks.quirks.items.add(quirk);
        try {
            // Code 21 finds the quirk in the static device list; code 22 finds nothing.
            assertSame(quirk, new TaskWrapper(21).target);
            assertNull(new TaskWrapper(22).target);
        } finally {
            DeviceQuirks.quirks.items.clear();
        }
        // A ConfigSet holding a QuirkEntry "q" yields "q"; an empty set yields null.
        assertEquals("q", new TaskWrapper(new ConfigSet(new QuirkEntry("q"))).target);
        assertNull(new TaskWrapper(new ConfigSet()).target);
    }
}

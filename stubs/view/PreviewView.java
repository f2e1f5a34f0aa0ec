// Stand-in for the camera library's preview view (bundled library internals; not this app's code).
package view;

import android.content.Context;
import android.util.Size;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicReference;

import usecase.SurfaceRequestEvent;

public class PreviewView extends FrameLayout {
    public static final int PERFORMANCE = 0;
    public static final int COMPATIBLE = 1;

    public PreviewImpl impl;
    public int mode = PERFORMANCE;
    public Size resolution;
    public final AtomicReference<SurfaceSession> activeSurface = new AtomicReference<>();
    public Object sensorInfo;
    public Object transformOptions;

    public PreviewView(Context context) {
        super(context);
    }

    /** A surface view is used in performance mode; compatible mode needs a texture view. */
    public static boolean prefersSurfaceView(SurfaceRequestEvent request, int mode) {
        return mode == PERFORMANCE;
    }
}

// Stand-in for the camera library's camera behind a surface request: its resolution and its state observers (bundled library internals; not this app's code).
package core;

import android.util.Size;

public class SurfaceRequest {
    private final Size resolution;
    private final CallbackRegistry registry = new CallbackRegistry();

    public SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
    }

    public CallbackRegistry getRegistry() {
        return registry;
    }
}

// Stand-in for the camera library's preview stream-state observer (bundled library internals; not this app's code).
package view;

import android.util.Size;

public class SurfaceSession {
    public final Size resolution;
    public final Object sensorInfo;
    public final PreviewImpl impl;

    public SurfaceSession(Size resolution, Object sensorInfo, PreviewImpl impl) {
        this.resolution = resolution;
        this.sensorInfo = sensorInfo;
        this.impl = impl;
    }
}

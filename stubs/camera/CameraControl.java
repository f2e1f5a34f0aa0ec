// Stand-in for the camera library's camera control: its executor and session-config updates (bundled library internals; not this app's code).
package camera;

import java.util.concurrent.Executor;

public class CameraControl {
    public final Executor executor;
    /** Session-config updates applied so far. */
    public int updates;

    public CameraControl(Executor executor) {
        this.executor = executor;
    }

    public void update() {
        updates++;
    }
}

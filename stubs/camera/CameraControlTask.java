// Stand-in for the camera library's camera-control runnable (bundled library internals; not this app's code).
package camera;

public class CameraControlTask implements Runnable {
    public final CameraControl controller;
    public final int kind;

    public CameraControlTask(CameraControl controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 0 applies the pending session-config update.
        if (kind == 0) {
            controller.update();
        }
    }
}

// Stand-in for the camera library's camera-control runnable (bundled library internals; not this app's code).
package k;

public class f_2 implements Runnable {
    public final l_2 controller;
    public final int kind;

    public f_2(l_2 controller, int kind) {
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

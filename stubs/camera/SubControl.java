// Stand-in for one of the camera library's camera controls (bundled library internals; not this app's code).
package camera;

import futures.Completer;

public class SubControl {
    public boolean active;
    public boolean pendingUpdate;
    public final CameraControl controller;
    /** Completer of the outstanding request, or null. */
    public Completer completer;

    public SubControl(CameraControl controller) {
        this.controller = controller;
    }
}

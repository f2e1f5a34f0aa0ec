// Stand-in for the camera library's camera implementation: availability flag, state and open attempt (bundled library internals; not this app's code).
package camera;

public class CameraImpl {
    public static final int OPENING = 3;

    /** Whether the camera is available to open. */
    public boolean available;
    /** Camera state; 2 is pending open. */
    public int state;

    /** Tries to open the camera device, moving the state to opening. */
    public void tryOpenCameraDevice(boolean fromScheduledReopen) {
        state = OPENING;
    }
}

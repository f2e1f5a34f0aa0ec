// Stand-in for the camera library's camera implementation: availability flag, state and open attempt (bundled library internals; not this app's code).
package k;

public class w_2 {
    public static final int OPENING = 3;

    /** Whether the camera is available to open. */
    public boolean w_3;
    /** Camera state; 2 is pending open. */
    public int z;

    /** Tries to open the camera device, moving the state to opening. */
    public void H(boolean fromScheduledReopen) {
        z = OPENING;
    }
}

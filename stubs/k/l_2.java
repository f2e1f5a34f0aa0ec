// Stand-in for the camera library's camera control: its executor and session-config updates (bundled library internals; not this app's code).
package k;

import java.util.concurrent.Executor;

public class l_2 {
    public final Executor G;
    /** Session-config updates applied so far. */
    public int updates;

    public l_2(Executor executor) {
        this.G = executor;
    }

    public void update() {
        updates++;
    }
}

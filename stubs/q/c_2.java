// Stand-in for one of the camera library's camera controls (bundled library internals; not this app's code).
package q;

import I.i_2;
import k.l_2;

public class c_2 {
    /** Active. */
    public boolean a;
    /** An update is pending. */
    public boolean b;
    public final l_2 c;
    /** Completer of the outstanding request, or null. */
    public i_2 g;

    public c_2(l_2 controller) {
        this.c = controller;
    }
}

// Stand-in for the camera library's operation-cancelled exception (bundled library internals; not this app's code).
package r;

public class j_2 extends Exception {
    public j_2(String message) {
        super(message);
    }
}

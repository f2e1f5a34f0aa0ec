// Stand-in for the camera library's operation-cancelled exception (bundled library internals; not this app's code).
package camera;

public class OperationCanceledException extends Exception {
    public OperationCanceledException(String message) {
        super(message);
    }
}

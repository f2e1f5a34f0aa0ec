// Stand-in for the future library's completer (bundled library internals; not this app's code).
package futures;

public class Completer {
    public Throwable failure;
    private boolean done;

    /** Fails the future; false when it was already completed. */
    public synchronized boolean setException(Throwable t) {
        if (done) {
            return false;
        }
        done = true;
        failure = t;
        return true;
    }
}

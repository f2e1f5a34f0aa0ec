// Stand-in for the camera library's task run when a future succeeds (bundled library internals; not this app's code).
package tasks;

public interface RunnableTask extends Runnable {
}

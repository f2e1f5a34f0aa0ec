// Stand-in for Play services' task completion source (Play services client internals; not this app's code).
package async;

public class TaskSource {
    public final RequestTask task = new RequestTask();
}

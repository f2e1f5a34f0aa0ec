// Stand-in for a bundled library's event record (bundled library internals; not this app's code).
package app.task;

public interface EventRecord {
}

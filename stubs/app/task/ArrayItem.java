// Stand-in for a bundled library's array element (bundled library internals; not this app's code).
package app.task;

public interface ArrayItem {
}

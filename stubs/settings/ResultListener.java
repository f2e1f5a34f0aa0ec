// Stand-in for the camera library's capture result listener (bundled library internals; not this app's code).
package settings;

public interface ResultListener {
}

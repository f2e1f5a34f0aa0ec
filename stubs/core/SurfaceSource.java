// Stand-in for the camera library's surface supplier interface (bundled library internals; not this app's code).
package core;

public interface SurfaceSource {
    Surface getSurface();
}

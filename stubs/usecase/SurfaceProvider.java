// Stand-in for the camera library's preview surface provider interface (bundled library internals; not this app's code).
package usecase;

public interface SurfaceProvider {
    void onSurfaceRequested(SurfaceRequestEvent request);
}

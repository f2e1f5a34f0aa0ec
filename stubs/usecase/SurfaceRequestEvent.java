// Stand-in for the camera library's preview surface request (bundled library internals; not this app's code).
package usecase;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import core.SurfaceRequest;
import view.SurfaceListener;

public class SurfaceRequestEvent {
    public final SurfaceRequest surfaceRequest;
    public Executor listenerExecutor;
    public SurfaceListener listener;
    public final AtomicBoolean declined = new AtomicBoolean();

    public SurfaceRequestEvent(SurfaceRequest surfaceRequest) {
        this.surfaceRequest = surfaceRequest;
    }

    /** Sets the listener for the request's transformation info. */
    public void provideSurface(Executor executor, SurfaceListener listener) {
        this.listenerExecutor = executor;
        this.listener = listener;
    }

    /** Declines the request; true only for the first answer. */
    public boolean willNotProvideSurface() {
        return declined.compareAndSet(false, true);
    }
}

// Stand-in for the camera library's preview surface listeners (bundled library internals; not this app's code).
package view;

import app.jalranix.support.TaskWrapper;
import core.SurfaceRequest;
import usecase.SurfaceRequestEvent;

public class SurfaceListener {
    public final TaskWrapper owner;
    public final SurfaceSession session;
    public final SurfaceRequest surfaceRequest;
    public final SurfaceRequestEvent request;
    public final int kind;

    /** Listener for the transformation info of a request. */
    public SurfaceListener(TaskWrapper owner, SurfaceRequest surfaceRequest, SurfaceRequestEvent request, int kind) {
        this.owner = owner;
        this.session = null;
        this.surfaceRequest = surfaceRequest;
        this.request = request;
        this.kind = kind;
    }

    /** Listener told when the surface of a session is no longer in use. */
    public SurfaceListener(TaskWrapper owner, SurfaceSession session, SurfaceRequest surfaceRequest) {
        this.owner = owner;
        this.session = session;
        this.surfaceRequest = surfaceRequest;
        this.request = null;
        this.kind = 0;
    }
}

// Stand-in for the camera library's preview implementation base (bundled library internals; not this app's code).
package view;

import android.view.View;

import usecase.SurfaceRequestEvent;

public abstract class PreviewImpl {
    public final PreviewView owner;
    public final Object transformOptions;
    public SurfaceRequestEvent request;
    public SurfaceListener onSurfaceDone;
    public View view;

    protected PreviewImpl(PreviewView owner, Object transformOptions) {
        this.owner = owner;
        this.transformOptions = transformOptions;
    }

    protected abstract View createView();

    /** Shows a fresh view for the request inside the owner. */
    public void attach(SurfaceRequestEvent request, SurfaceListener onSurfaceDone) {
        this.request = request;
        this.onSurfaceDone = onSurfaceDone;
        view = createView();
        owner.removeAllViews();
        owner.addView(view);
    }
}

// Stand-in for the camera library's surface-view preview implementation (bundled library internals; not this app's code).
package view;

import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

public class SurfaceViewImpl extends PreviewImpl {
    public boolean latched;
    public AtomicReference<Surface> surfaceRef;

    public SurfaceViewImpl(PreviewView owner, Object transformOptions) {
        super(owner, transformOptions);
    }

    @Override
    protected View createView() {
        return new SurfaceView(owner.getContext());
    }
}

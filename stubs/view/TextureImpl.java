// Stand-in for the camera library's texture-view preview implementation (bundled library internals; not this app's code).
package view;

import android.view.TextureView;
import android.view.View;

public class TextureImpl extends PreviewImpl {
    public TextureImpl(PreviewView owner, Object transformOptions) {
        super(owner, transformOptions);
    }

    @Override
    protected View createView() {
        return new TextureView(owner.getContext());
    }
}

/*
 * One listener class serves several camera-screen buttons. Each instance is bound to a StampCamera
 * and an action code fixed at construction, and onClick chooses what to do from that code alone.
 */
package app.jalranix.support;

import android.app.Activity;
import android.view.View;

import app.jalranix.android.StampCamera;

public final class ClickHandler implements View.OnClickListener {
    public final int action;
    public final StampCamera camera;

    public ClickHandler(StampCamera camera, int action) {
        this.action = action;
        this.camera = camera;
    }

    // 0: shutter, 1: cancel, otherwise zoom to the Float stored in the view's tag.
    @Override
    public final void onClick(View view) {
        StampCamera stampCam = this.camera;
        switch (this.action) {
            case 0: {
                stampCam.capturePhoto();
                return;
            }
            case 1: {
                // The cancelled result is set before finish() so that whatever started the camera
                // screen receives it when the screen closes.
                stampCam.setResult(Activity.RESULT_CANCELED);
                stampCam.finish();
                return;
            }
            default: {
                // Any view that reaches this branch must carry a Float tag; any other tag type
                // makes the cast throw ClassCastException.
                stampCam.applyZoom((Float) view.getTag());
                return;
            }
        }
    }
}

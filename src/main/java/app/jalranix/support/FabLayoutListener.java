package app.jalranix.support;

import android.view.View;
import android.widget.FrameLayout;

import app.jalranix.android.MainActivity;

/**
 * Restores the camera button's saved position after layout changes.
 */
public final class FabLayoutListener implements View.OnLayoutChangeListener {

    public final MainActivity activity;
    public final FrameLayout container;

    public FabLayoutListener(MainActivity target, FrameLayout parent) {
        super();
        this.activity = target;
        this.container = parent;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final View container = this.container;
        final MainActivity activity = this.activity;
        final float width, height;

        // Free space inside the padding that the button can move in.
        width = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight() - activity.cameraButton.getWidth();
        height = container.getHeight() - container.getPaddingTop() - container.getPaddingBottom() - activity.cameraButton.getHeight();

        // If the button does not fit, its current position is left unchanged.
        if (width <= 0) {
            return;
        }
        if (height <= 0) {
            return;
        }

        // The saved position is a fraction of the free space, clamped to [0, 1].
        activity.cameraButton.setX(container.getPaddingLeft() + width * Math.max(0, Math.min(1, JalraNixUtil.prefs(activity).getFloat("fab_fx", 0))));
        activity.cameraButton.setY(container.getPaddingTop() + height * Math.max(0, Math.min(1, JalraNixUtil.prefs(activity).getFloat("fab_fy", 0.38f))));
    }
}

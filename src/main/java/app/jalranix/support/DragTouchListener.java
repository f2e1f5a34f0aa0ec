/*
 * Lets the user drag a view within its container's padded area, and treats a touch that never
 * moves past touchSlop as a tap that opens the tracker. A drag release stores the position as
 * fractions of the free space in preferences.
 */
package app.jalranix.support;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.jalranix.android.MainActivity;

/**
 * Drag-to-reposition listener for the record FAB.
 */
public final class DragTouchListener implements View.OnTouchListener {
    public final MainActivity activity;
    public final int touchSlop;
    public final FrameLayout container;

    // Drag state
    public float downRawX, downRawY, startX, startY;
    public boolean dragged;

    public DragTouchListener(MainActivity activity, int touchSlop, FrameLayout container) {
        this.activity = activity;
        this.touchSlop = touchSlop;
        this.container = container;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            startX = v.getX();
            startY = v.getY();
            dragged = false;
            // Returning true on the press is what makes the following move and up events arrive
            // here.
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            if (dragged) {
                // The free space is the container minus padding minus the view, and max(1, …)
                // avoids division by zero when the view fills it. Example: width 1000, no padding,
                // view 200 and x 400 give fab_fx 0.5.
                float parentW = Math.max(1, container.getWidth() - container.getPaddingLeft() - container.getPaddingRight() - v.getWidth());
                float parentH = Math.max(1, container.getHeight() - container.getPaddingTop() - container.getPaddingBottom() - v.getHeight());
                JalraNixUtil.putFloatPref(activity, "fab_fx", (v.getX() - container.getPaddingLeft()) / parentW);
                JalraNixUtil.putFloatPref(activity, "fab_fy", (v.getY() - container.getPaddingTop()) / parentH);
            } else {
                activity.openTracker();
            }
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float dx = event.getRawX() - downRawX;
            float dy = event.getRawY() - downRawY;
            // Once dragged is set, later moves follow the finger even below touchSlop, so the view
            // does not stick near its start.
            if (dragged || Math.hypot(dx, dy) >= touchSlop) {
                dragged = true;
                // Clamp X
                float minX = container.getPaddingLeft();
                // The outer max keeps the range non-empty when the view is wider than the space,
                // pinning it at the left padding.
                float maxX = Math.max(minX, container.getWidth() - container.getPaddingRight() - v.getWidth());
                v.setX(Math.max(minX, Math.min(maxX, startX + dx)));
                // Clamp Y
                float minY = container.getPaddingTop();
                float maxY = Math.max(minY, container.getHeight() - container.getPaddingBottom() - v.getHeight());
                v.setY(Math.max(minY, Math.min(maxY, startY + dy)));
            }
            return true;
        }
        // Other actions, such as ACTION_CANCEL, are not consumed and leave dragged unchanged.
        return false;
    }
}

/*
 * Passes every touch on a view to a ScaleGestureDetector. Returning true consumes the events, so
 * the detector keeps receiving the whole pinch gesture.
 */
package app.jalranix.support;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public final class ScaleTouchListener implements View.OnTouchListener {
    public final ScaleGestureDetector detector;

    public ScaleTouchListener(ScaleGestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.detector.onTouchEvent(event);
        return true;
    }
}

// Stand-in for the menu library's delayed press steps of drag-open (bundled library internals; not this app's code).
package widget;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.menu.DropDownTouchListener;

// Kind 0 (tap timeout) keeps the parent from intercepting; kind 1 (long press) opens the popup and
// starts forwarding without a drag.
public final class PressRunnable implements Runnable {

    private final DropDownTouchListener owner;
    private final int kind;

    public PressRunnable(DropDownTouchListener owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            owner.view.getParent().requestDisallowInterceptTouchEvent(true);
            return;
        }
        owner.cancelPendingPress();
        if (owner.view.isEnabled() && owner.showPopup()) {
            owner.view.getParent().requestDisallowInterceptTouchEvent(true);
            long now = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            owner.view.onTouchEvent(cancel);
            cancel.recycle();
            owner.forwarding = true;
        }
    }
}

// Stand-in for the menu library's drop-down list that takes a forwarded gesture (bundled library internals; not this app's code).
package widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

public class ForwardingListView extends ListView {

    public ForwardingListView(Context context) {
        super(context);
    }

    // Follows a gesture that began on another view: releasing over a row clicks it. False once the
    // gesture is cancelled or no longer carries the pointer.
    public boolean forwardTouch(MotionEvent event, int pointerId) {
        int index = event.findPointerIndex(pointerId);
        int action = event.getActionMasked();
        if (index < 0 || action == MotionEvent.ACTION_CANCEL) {
            return false;
        }
        int position = pointToPosition((int) event.getX(index), (int) event.getY(index));
        if (action == MotionEvent.ACTION_UP && position != INVALID_POSITION) {
            performItemClick(getChildAt(position - getFirstVisiblePosition()), position, getItemIdAtPosition(position));
        }
        return true;
    }
}

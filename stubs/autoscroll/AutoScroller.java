// Stand-in for the auto-scroll library's list scroller (bundled library internals; not this app's code).
package autoscroll;

import android.view.View;
import android.widget.ListView;

public class AutoScroller {

    public final View view;
    public final ListView listView;
    public final ScrollState scroller = new ScrollState();
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;

    public AutoScroller(ListView list) {
        view = list;
        listView = list;
    }

    // Scrolling goes on while the list can still move in the direction of the velocity.
    public boolean shouldAnimate() {
        int direction = (int) Math.signum(scroller.velocityY);
        return direction != 0 && listView.canScrollList(direction);
    }
}

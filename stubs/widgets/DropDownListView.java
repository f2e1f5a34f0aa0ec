// Stand-in for the list-popup library's drop-down list (bundled library internals; not this app's code).
package widgets;

import android.content.Context;
import android.view.MotionEvent;

import app.task.TaskRunner;
import widget.ForwardingListView;

public class DropDownListView extends ForwardingListView {

    // Posted when the hover leaves; until it runs, drawable state is not refreshed.
    public Runnable resolveHoverRunnable;

    public DropDownListView(Context context) {
        super(context);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_HOVER_EXIT && resolveHoverRunnable == null) {
            resolveHoverRunnable = new TaskRunner(5, this);
            post(resolveHoverRunnable);
        }
        return super.onHoverEvent(event);
    }

    @Override
    public void drawableStateChanged() {
        if (resolveHoverRunnable == null) {
            super.drawableStateChanged();
        }
    }
}

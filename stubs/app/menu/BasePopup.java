// Stand-in for the menu library's popup base (bundled library internals; not this app's code).
package app.menu;

import android.view.View;
import android.view.ViewTreeObserver;

// A popup shown under an anchor view; while shown it follows the anchor's layout.
public abstract class BasePopup implements ShowablePopup, popup.BasePopup {

    public View anchorView;
    public ViewTreeObserver treeObserver;
    public final PopupLayoutListener layoutListener;
    private final PopupAttachListener attachListener;

    protected BasePopup(View anchor, int mode) {
        anchorView = anchor;
        layoutListener = new PopupLayoutListener(this, mode);
        attachListener = new PopupAttachListener(this, mode);
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        open();
        treeObserver = anchorView.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(layoutListener);
        anchorView.addOnAttachStateChangeListener(attachListener);
    }

    protected abstract void open();

    protected void stopWatching() {
        if (treeObserver != null && treeObserver.isAlive()) {
            treeObserver.removeGlobalOnLayoutListener(layoutListener);
        }
        treeObserver = null;
        anchorView.removeOnAttachStateChangeListener(attachListener);
    }
}

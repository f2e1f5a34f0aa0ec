/*
 * On detach of the observed view, removes the popup's global-layout listener and then unregisters
 * itself. Mode 0 treats the owner as a StackedMenuPopup and any other mode as a CascadingPopup;
 * both branches run the same steps.
 */
package app.menu;

import android.view.View;

/**
 * Removes an open popup's global-layout listener from the view-tree observer
 * when the observed view is detached.
 */
public final class PopupAttachListener implements View.OnAttachStateChangeListener {

    /**
     * 0 means the owner is a StackedMenuPopup; any other value casts it to CascadingPopup.
     */
    public final int mode;
    public final BasePopup owner;

    public PopupAttachListener(BasePopup owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        switch (mode) {
            case MENU_MODE: {
                StackedMenuPopup popup = (StackedMenuPopup) owner;
                if (popup.treeObserver != null) {
                    // A dead observer is replaced by the view's current one.
                    if (!popup.treeObserver.isAlive()) {
                        popup.treeObserver = view.getViewTreeObserver();
                    }
                    // Calling remove on a dead ViewTreeObserver throws, hence the swap for the
                    // live one just above.
                    popup.treeObserver.removeGlobalOnLayoutListener(popup.layoutListener);
                }
                // Self-removal means this listener acts on a single detach only.
                view.removeOnAttachStateChangeListener(this);
                break;
            }
            default: {
                CascadingPopup popup = (CascadingPopup) owner;
                if (popup.treeObserver != null) {
                    if (!popup.treeObserver.isAlive()) {
                        popup.treeObserver = view.getViewTreeObserver();
                    }
                    popup.treeObserver.removeGlobalOnLayoutListener(popup.layoutListener);
                }
                view.removeOnAttachStateChangeListener(this);
                break;
            }
        }
    }

    private static final int MENU_MODE = 0;
}

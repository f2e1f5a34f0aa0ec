// Stand-in for the menu library's overflow presenter (bundled library internals; not this app's code).
package widget;

import android.os.Handler;
import android.os.Looper;

import app.menu.PopupSource;
import menu.DismissHandler;

public class MenuPopupPresenter {

    public PopupSource overflowPopup;
    // The popup of an action item's sub-menu.
    public PopupSource popupSource;
    // An overflow open that is posted and has not run yet.
    public Runnable pendingSubMenu;
    public DismissHandler dismissHandler;
    public boolean showing;
    private final Handler handler = new Handler(Looper.getMainLooper());

    // Posts the opening of the overflow popup; false when it is open or pending already.
    public boolean showOverflowMenu() {
        if (showing || pendingSubMenu != null || overflowPopup == null) {
            return false;
        }
        pendingSubMenu = () -> {
            pendingSubMenu = null;
            overflowPopup.resolve().show();
            showing = true;
        };
        handler.post(pendingSubMenu);
        return true;
    }

    public void show() {
        showOverflowMenu();
    }

    public void closeSubMenus() {
        if (pendingSubMenu != null) {
            handler.removeCallbacks(pendingSubMenu);
            pendingSubMenu = null;
        }
        if (overflowPopup != null) {
            overflowPopup.resolve().dismiss();
        }
        showing = false;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }
}

/*
 * On each global layout pass, refreshes an open popup while its anchor is still shown and
 * dismisses the popup once the anchor is gone. Mode 0 handles a StackedMenuPopup with one entry
 * per level; any other mode handles a CascadingPopup with a single list.
 */
package app.menu;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Geometry maintenance: reposition or dismiss open popups when the window
 * layout changes under them.
 */
public final class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * 0 selects the StackedMenuPopup branch; any other value casts the owner to CascadingPopup.
     */
    public final int mode;
    public final BasePopup owner;

    public PopupLayoutListener(BasePopup owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        switch (mode) {
            case MENU_MODE: {
                StackedMenuPopup popup = (StackedMenuPopup) owner;
                // Nothing happens while the popup is hidden, has no entries, or its first level is
                // being toggled.
                if (!popup.isShowing() || popup.menuEntries.size() <= 0 ||
                        popup.menuEntries.get(0).menu.beingToggled) {
                    return;
                }
                View anchor = popup.anchorView;
                // A shown anchor refreshes every level in the list's order; a null or hidden
                // anchor dismisses the whole popup.
                if (anchor != null && anchor.isShown()) {
                    for (MenuEntry entry : popup.menuEntries) {
                        entry.menu.refresh();
                    }
                } else {
                    popup.dismiss();
                }
                break;
            }
            default: {
                CascadingPopup popup = (CascadingPopup) owner;
                // Same rule for the single list: skipped while hidden or being toggled, refreshed
                // while the anchor is shown, dismissed otherwise.
                if (!popup.isShowing() || popup.listView.beingToggled) {
                    return;
                }
                View anchor = popup.anchorView;
                if (anchor != null && anchor.isShown()) {
                    popup.listView.refresh();
                } else {
                    popup.dismiss();
                }
                break;
            }
        }
    }

    private static final int MENU_MODE = 0;
}

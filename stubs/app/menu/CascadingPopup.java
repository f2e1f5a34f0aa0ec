// Stand-in for the menu library's single-level menu popup (bundled library internals; not this app's code).
package app.menu;

import android.view.View;
import android.widget.ListView;

import menu.ActionItem;
import menu.MenuNode;
import widget.MenuWindow;

public class CascadingPopup extends BasePopup {

    public final MenuWindow listView;

    public CascadingPopup(View anchor) {
        super(anchor, 1);
        listView = new MenuWindow(anchor.getContext());
    }

    @Override
    public boolean isShowing() {
        return listView.isShowing();
    }

    @Override
    public ListView getListView() {
        return listView.list;
    }

    @Override
    protected void open() {
        listView.show(anchorView);
    }

    @Override
    public void dismiss() {
        listView.dismiss();
        stopWatching();
    }

    // Closing its menu closes the popup; a single level never opens a sub-menu in place.
    @Override
    public void forwardDismiss(MenuNode menu, boolean all) {
        dismiss();
    }

    @Override
    public boolean canDismiss(ActionItem subMenu) {
        return false;
    }
}

// Stand-in for the menu library's cascading menu popup, one window per open level (bundled library internals; not this app's code).
package app.menu;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import menu.ActionItem;
import menu.DismissHandler;
import menu.MenuNode;
import menu.MenuStack;
import widget.MenuWindow;

public class StackedMenuPopup extends MenuStack {

    public final ArrayList<MenuEntry> menuEntries = entries;
    // While set, closing a level is not reported to the callback.
    public boolean suppressDismiss;
    public DismissHandler callback;
    private final MenuNode menu;

    public StackedMenuPopup(View anchor, MenuNode menu) {
        super(anchor);
        this.menu = menu;
    }

    @Override
    public boolean isShowing() {
        return !entries.isEmpty() && entries.get(0).menu.isShowing();
    }

    @Override
    public ListView getListView() {
        return entries.isEmpty() ? null : entries.get(entries.size() - 1).menu.list;
    }

    @Override
    protected void open() {
        addLevel(menu);
    }

    @Override
    public void dismiss() {
        closeFrom(0);
    }

    // A sub-menu opens as a new, deepest level.
    @Override
    public boolean canDismiss(ActionItem subMenu) {
        if (!isShowing()) {
            return false;
        }
        addLevel(subMenu);
        return true;
    }

    // A closed menu takes its level and all deeper ones with it (every level when all is set).
    @Override
    public void forwardDismiss(MenuNode closed, boolean all) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).presenter == closed) {
                closeFrom(all ? 0 : i);
                if (!suppressDismiss && callback != null) {
                    callback.forwardDismiss(closed, all);
                }
                return;
            }
        }
    }

    private void addLevel(MenuNode levelMenu) {
        MenuWindow window = new MenuWindow(anchorView.getContext());
        window.show(anchorView);
        entries.add(new MenuEntry(window, levelMenu, entries.size()));
        levelMenu.callback = this;
    }

    private void closeFrom(int level) {
        while (entries.size() > level) {
            entries.remove(entries.size() - 1).menu.dismiss();
        }
        if (entries.isEmpty()) {
            stopWatching();
        }
    }
}

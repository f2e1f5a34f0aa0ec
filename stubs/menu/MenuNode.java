// Stand-in for the menu library's menu (bundled library internals; not this app's code).
package menu;

import android.view.View;

import app.menu.MenuController;
import app.menu.MenuItemModel;

public class MenuNode implements MenuController {

    // Hears when this menu closes and when one of its items opens a sub-menu.
    public DismissHandler callback;

    @Override
    public void closeMenu(boolean all) {
        if (callback != null) {
            callback.forwardDismiss(this, all);
        }
    }

    @Override
    public boolean showSubMenu(MenuItemModel item, View source, int flags) {
        return item.isEnabled() && item.hasSubMenu() && callback != null && callback.canDismiss(item.subMenu);
    }
}

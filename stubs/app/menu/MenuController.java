// Stand-in for the menu library's menu operations (bundled library internals; not this app's code).
package app.menu;

import android.view.View;

public interface MenuController {
    void closeMenu(boolean all);

    boolean showSubMenu(MenuItemModel item, View source, int flags);
}

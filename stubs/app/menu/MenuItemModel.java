// Stand-in for the menu library's menu item (bundled library internals; not this app's code).
package app.menu;

import menu.ActionItem;

public class MenuItemModel {

    public boolean enabled = true;
    public ActionItem subMenu;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasSubMenu() {
        return subMenu != null;
    }
}

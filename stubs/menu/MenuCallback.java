// Stand-in for the menu library's menu item as the hover callbacks name it (bundled library internals; not this app's code).
package menu;

import app.menu.MenuItemModel;

public class MenuCallback extends MenuItemModel {
}

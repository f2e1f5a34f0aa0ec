// Stand-in for the menu library's sub-menu of an action item (bundled library internals; not this app's code).
package menu;

import widget.MenuPopupHost;

public class ActionItem extends MenuNode {

    public MenuPopupHost popup;
}

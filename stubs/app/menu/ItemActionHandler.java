// Stand-in for the menu library's item invoker (bundled library internals; not this app's code).
package app.menu;

public interface ItemActionHandler {
    // Invokes the item; true when that opened its sub-menu.
    boolean invokeItem(MenuItemModel item);
}

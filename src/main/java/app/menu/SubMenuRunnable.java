package app.menu;

import app.jalranix.support.TaskWrapper;

/**
 * Closes the currently open deeper menu, then opens the submenu of the
 * given item if it is enabled and has one.
 */
public final class SubMenuRunnable implements Runnable {

    public final TaskWrapper owner;
    public final MenuEntry item;
    public final MenuItemModel menuItem;
    public final MenuController presenter;

    public SubMenuRunnable(TaskWrapper owner, MenuEntry item, MenuItemModel menuItem,
                           MenuController presenter) {
        this.owner = owner;
        this.item = item;
        this.menuItem = menuItem;
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // A null item means there is no deeper menu to close.
        if (item != null) {
            // The popup's suppressDismiss flag is held while the deeper menu closes.
            ((StackedMenuPopup) owner.target).suppressDismiss = true;
            item.presenter.closeMenu(false);
            ((StackedMenuPopup) owner.target).suppressDismiss = false;
        }
        // Disabled items and items without a submenu only close the deeper menu.
        if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
            presenter.showSubMenu(menuItem, null, 4);
        }
    }
}

package app.menu;

import widget.MenuWindow;

// One shown menu level: its window, its controller and its level.
public final class MenuEntry {

    /**
     * StackedMenuPopup.menuEntries holds one entry per open level.
     */
    public final MenuWindow menu;
    public final MenuController presenter;

    public final int level;

    public MenuEntry(MenuWindow menu, MenuController presenter, int level) {
        this.menu = menu;
        this.presenter = presenter;
        this.level = level;
    }
}

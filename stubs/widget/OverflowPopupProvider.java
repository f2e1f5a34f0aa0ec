// Stand-in for the menu library's popup callback of an action item (bundled library internals; not this app's code).
package widget;

import app.menu.PopupProviderBase;

public class OverflowPopupProvider extends PopupProviderBase {

    public final MenuPopupPresenter menu;

    public OverflowPopupProvider(MenuPopupPresenter menu) {
        this.menu = menu;
    }
}

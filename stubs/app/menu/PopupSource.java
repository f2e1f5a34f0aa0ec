// Stand-in for the menu library's popup helper that hands out its popup (bundled library internals; not this app's code).
package app.menu;

public interface PopupSource {
    BasePopup resolve();
}

// Stand-in for the menu library's popup-callback base of an action item (bundled library internals; not this app's code).
package app.menu;

public abstract class PopupProviderBase {
}

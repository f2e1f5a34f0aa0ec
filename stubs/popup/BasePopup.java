// Stand-in for the menu library's popup as a presenter callback (bundled library internals; not this app's code).
package popup;

import menu.DismissHandler;

public interface BasePopup extends DismissHandler {
}

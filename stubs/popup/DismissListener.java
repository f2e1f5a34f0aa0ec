// Stand-in for the menu library's item hover listener (bundled library internals; not this app's code).
package popup;

import menu.MenuCallback;
import menu.MenuNode;

public interface DismissListener {
    void scheduleRemoval(MenuNode menu, MenuCallback item);

    void cancelRemoval(MenuNode menu, MenuCallback item);
}

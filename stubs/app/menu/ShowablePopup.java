// Stand-in for the menu library's showable-popup interface (bundled library internals; not this app's code).
package app.menu;

import android.widget.ListView;

public interface ShowablePopup {
    boolean isShowing();

    void dismiss();

    ListView getListView();
}

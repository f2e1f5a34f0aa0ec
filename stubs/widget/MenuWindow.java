// Stand-in for the menu library's popup window of one menu level (bundled library internals; not this app's code).
package widget;

import android.content.Context;
import android.view.View;

import widgets.ListPopup;

public class MenuWindow extends ListPopup {

    // Set while the window is being shown.
    public boolean beingToggled;
    private View anchor;

    public MenuWindow(Context context) {
        super(context);
    }

    public void show(View anchor) {
        this.anchor = anchor;
        beingToggled = true;
        showAsDropDown(anchor);
        beingToggled = false;
    }

    // Moves the window back under its anchor.
    public void refresh() {
        update(anchor, -1, -1);
    }
}

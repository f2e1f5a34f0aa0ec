// Stand-in for the menu library's cascading popup base: its open levels and the handler that delays sub-menu opening (bundled library internals; not this app's code).
package menu;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;

import app.menu.BasePopup;
import app.menu.MenuEntry;

public abstract class MenuStack extends BasePopup {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList<MenuEntry> entries = new ArrayList<>();

    protected MenuStack(View anchor) {
        super(anchor, 0);
    }
}

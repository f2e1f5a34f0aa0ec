// Stand-in for androidx.appcompat's toolbar (bundled library; not this app's code).
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class Toolbar extends FrameLayout {

    public ActionMenuView mMenuView;

    public Toolbar(Context context) {
        super(context);
    }
}

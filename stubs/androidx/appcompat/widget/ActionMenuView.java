// Stand-in for androidx.appcompat's action menu view (bundled library; not this app's code).
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;

import widgets.MenuPopupPresenter;

public class ActionMenuView extends View {

    public MenuPopupPresenter mPresenter;

    public ActionMenuView(Context context) {
        super(context);
    }
}

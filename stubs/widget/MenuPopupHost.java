// Stand-in for the menu library's view that owns an overflow presenter (bundled library internals; not this app's code).
package widget;

import android.content.Context;
import android.view.View;

public class MenuPopupHost extends View {

    public MenuPopupPresenter presenter;

    public MenuPopupHost(Context context) {
        super(context);
    }

    public MenuPopupPresenter getPresenter() {
        return presenter;
    }
}

// Stand-in for the list-popup library's popup window showing a drop-down list (bundled library internals; not this app's code).
package widgets;

import android.content.Context;
import android.widget.PopupWindow;

public class ListPopup extends PopupWindow implements PopupController {

    public final DropDownListView list;

    public ListPopup(Context context) {
        super(context);
        list = new DropDownListView(context);
        setContentView(list);
    }
}

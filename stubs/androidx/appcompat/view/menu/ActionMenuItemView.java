// Stand-in for androidx.appcompat's action bar item view (bundled library; not this app's code).
package androidx.appcompat.view.menu;

import android.content.Context;
import android.view.View;

import app.menu.ItemActionHandler;
import app.menu.MenuItemModel;
import app.menu.PopupProviderBase;

public class ActionMenuItemView extends View {

    public MenuItemModel itemData;
    public ItemActionHandler itemInvoker;
    public PopupProviderBase popupCallback;

    public ActionMenuItemView(Context context) {
        super(context);
    }
}

/*
 * Consumes long clicks, by returning true, while the share_allowed preference is false or unset,
 * so default long-press handling runs only once sharing is turned on.
 */
package app.jalranix.support;

import android.view.View;

import app.jalranix.android.MainActivity;

/**
 * Consumes long clicks unless sharing is allowed.
 */
public final class ShareLongClickListener implements View.OnLongClickListener {

    public final MainActivity activity;

    public ShareLongClickListener(MainActivity target) {
        super();
        this.activity = target;
    }

    @Override
    public final boolean onLongClick(View v) {
        return !JalraNixUtil.prefs(this.activity).getBoolean("share_allowed", false);
    }
}

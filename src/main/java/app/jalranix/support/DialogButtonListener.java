package app.jalranix.support;

import android.content.DialogInterface;

import app.jalranix.android.MainActivity;

/** The media permission dialog's negative button (mode 2): the page's request is denied. */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public DialogButtonListener(int mode, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishPermissionRequest(false);
    }
}

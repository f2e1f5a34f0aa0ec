package app.jalranix.support;

import android.content.DialogInterface;

import app.jalranix.android.MainActivity;

/**
 * Reports a cancelled dialog to the activity as a denied request.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final MainActivity activity;

    public DialogCancelListener(MainActivity target) {
        super();
        this.activity = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // A cancelled dialog is reported as a denied request.
        this.activity.finishPermissionRequest(false);
    }
}

package app.jalranix.support;

import android.content.DialogInterface;

import app.jalranix.android.MainActivity;

/** The media permission dialog's positive button: asks for the runtime permissions still missing. */
public final class PositiveClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String[] resources;
    public final int requestCode;

    public PositiveClickListener(MainActivity activity, String[] resources, int requestCode) {
        this.activity = activity;
        this.resources = resources;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.permissionDialog = null;
        activity.requestPermissions(activity.missingMediaPermissions(resources), requestCode);
    }
}

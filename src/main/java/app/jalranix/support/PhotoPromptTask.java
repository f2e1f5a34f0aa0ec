package app.jalranix.support;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import java.io.File;

import app.jalranix.android.MainActivity;
import app.jalranix.android.R;
import tasks.ActivityTask;

/** Asks whether a picked photo is to be stamped; cancelling answers the page with nothing. */
@SuppressWarnings({"rawtypes"})
public final class PhotoPromptTask implements Runnable {
    public final MainActivity activity;
    public final File file;
    public final ValueCallback callback;
    public final GpsFix fix;
    public final long timestamp;
    public final Bitmap bitmap;
    public final StringBuilder message;

    public PhotoPromptTask(MainActivity activity, File file, ValueCallback callback, GpsFix fix,
                           long timestamp, Bitmap bitmap, StringBuilder message) {
        this.activity = activity;
        this.file = file;
        this.callback = callback;
        this.fix = fix;
        this.timestamp = timestamp;
        this.bitmap = bitmap;
        this.message = message;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.stamp, (dialog, which) -> new Thread(() -> activity.stampPhoto(
                        file, "ask", fix, timestamp, callback, message.toString())).start())
                .setNegativeButton(R.string.action_cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> new ActivityTask(8, callback).run())
                .show();
    }
}

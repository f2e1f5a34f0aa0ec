/*
 * Runs the activity's photo lookup for a chosen or captured image and routes the outcome to one of
 * three follow-ups. The lookup returns a mode and may append text to a message buffer. "ask" posts
 * a prompt to the main thread, a null mode for a non-camera image posts a task carrying the
 * callback, and any other outcome stamps the photo directly with the fix, timestamp and collected
 * message.
 */
package app.jalranix.support;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;

import app.jalranix.android.MainActivity;

import tasks.ActivityTask;

import java.io.File;

/**
 * Decides how a chosen photo is handed back to the page: asking the user,
 * cancelling, or stamping it.
 */
@SuppressWarnings({"rawtypes"})
public final class FileUploadTask implements Runnable {

    public final MainActivity activity;
    public final File file;
    public final long timestamp;
    public final Uri uri;
    public final Bitmap bitmap;
    public final boolean fromCamera;
    public final ValueCallback callback;
    public final GpsFix fix;

    public FileUploadTask(MainActivity activity, File file, long timestamp, Uri uri, Bitmap bitmap, boolean fromCamera, ValueCallback callback, GpsFix fix) {
        super();
        this.activity = activity;
        this.file = file;
        this.timestamp = timestamp;
        this.uri = uri;
        this.bitmap = bitmap;
        this.fromCamera = fromCamera;
        this.callback = callback;
        this.fix = fix;
    }

    @Override
    public final void run() {
        final StringBuilder uiMessage = new StringBuilder();
        String mode = this.activity.findPhoto(this.file, this.timestamp, this.uri, this.bitmap, this.fromCamera, this.fromCamera, uiMessage);

        if ("ask".equals(mode)) {
            this.activity.mainHandler.post(new PhotoPromptTask(this.activity, this.file, this.callback, this.fix, this.timestamp, this.bitmap, uiMessage));
        } else if (mode == null && !this.fromCamera) {
            this.activity.mainHandler.post(new ActivityTask(8, this.callback));
        } else {
            this.activity.stampPhoto(this.file, mode, this.fix, this.timestamp, this.callback, uiMessage.toString());
        }
    }
}

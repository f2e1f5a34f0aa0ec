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
    public final ValueCallback interFunctionSlot;
    public final GpsFix sequence;

    public FileUploadTask(MainActivity activity0, File file0, long timestamp0, Uri source, Bitmap tagged, boolean apicCaptureAttempt, ValueCallback memory, GpsFix handle) {
        super();
        this.activity = activity0;
        this.file = file0;
        this.timestamp = timestamp0;
        this.uri = source;
        this.bitmap = tagged;
        this.fromCamera = apicCaptureAttempt;
        this.interFunctionSlot = memory;
        this.sequence = handle;
    }

    @Override
    public final void run() {
        final StringBuilder uiMessage = new StringBuilder();
        // findPhoto fills uiMessage. fromCamera is passed for two parameters.
        String fpMode = this.activity.findPhoto(this.file, this.timestamp, this.uri, this.bitmap, this.fromCamera, this.fromCamera, uiMessage);

        // Only "ask" and cancellation are posted to the main thread; stamping runs on the calling
        // thread.
        if ("ask".equals(fpMode)) {
            this.activity.mainHandler.post(new PhotoPromptTask(this.activity, this.file, this.interFunctionSlot, this.sequence, this.timestamp, this.bitmap, uiMessage));
        } else if (fpMode == null && !this.fromCamera) {
            this.activity.mainHandler.post(new ActivityTask(8, this.interFunctionSlot));
        } else {
            this.activity.stampPhoto(this.file, fpMode, this.sequence, this.timestamp, this.interFunctionSlot, uiMessage.toString());
        }
    }
}

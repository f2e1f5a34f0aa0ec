/*
 * Dispatches one background job by mode, then resets that job's running flag in a finally block so
 * a later request can start it again even when the job throws.
 */
package app.jalranix.support;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs one background job and clears its running flag afterwards.
 * - mode 0: JalraNixUtil.fetchNotices.
 * - mode 1: UploadHelper.performUpload.
 * - mode 2: JalraNixUtil.checkForUpdate.
 */
public final class BackgroundTask implements Runnable {
    public final int mode;
    public final Context context;

    public BackgroundTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    JalraNixUtil.fetchNotices(this.context);
                } catch (Exception e) {
                    // ignored
                } finally {
                    // The flag is cleared only after any exception has been swallowed by the empty
                    // catch.
                    JalraNixUtil.noticeCheckRunning = false;
                }
                break;
            case 1:
                AtomicBoolean uploadRunning = UploadHelper.uploadRunning;
                // No catch here, so an upload exception still escapes run() after the flag is
                // reset.
                try {
                    UploadHelper.performUpload(this.context);
                } finally {
                    uploadRunning.set(false);
                }
                break;
            // Any mode other than 0 or 1 runs the update check, not only 2.
            default:
                try {
                    JalraNixUtil.checkForUpdate(this.context);
                } catch (Exception e) {
                    // ignored
                } finally {
                    JalraNixUtil.updateCheckRunning = false;
                }
                break;
        }
    }
}

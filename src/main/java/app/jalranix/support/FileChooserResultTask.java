/*
 * Finishes a file chooser request on whichever thread runs it: it optionally shows a short generic
 * toast, then, if a chooser callback was supplied, turns the file into a URI through the activity
 * and delivers it as a one-element array.
 */
package app.jalranix.support;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.widget.Toast;

import app.jalranix.android.MainActivity;
import app.jalranix.android.R;

import java.io.File;

/**
 * Hands the chosen file back to the file chooser callback, optionally with a toast.
 */
@SuppressWarnings({"rawtypes"})
public final class FileChooserResultTask implements Runnable {

    public final MainActivity activity;
    public final boolean showToast;
    public final ValueCallback callback;
    public final File file;

    public FileChooserResultTask(MainActivity activity, boolean showToast, ValueCallback callback, File file) {
        super();
        this.activity = activity;
        this.showToast = showToast;
        this.callback = callback;
        this.file = file;
    }

    @Override
    public final void run() {
        final MainActivity activity = this.activity;
        final Uri uri;
        {
            if (this.showToast) {
                Toast.makeText(activity, R.string.fork_landing_page_generic_format, Toast.LENGTH_SHORT).show();
            }

            // A null callback means no page is waiting for a result, so only the toast, if
            // enabled, is shown.
            if (this.callback != null) {
                uri = activity.shotUri(this.file);
                this.callback.onReceiveValue(new Uri[]{uri});
            }
        }
    }
}

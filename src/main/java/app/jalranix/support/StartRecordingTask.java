package app.jalranix.support;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.jalranix.android.R;
import app.jalranix.android.TrackService;

/**
 * Runs a WebBridge action on the main thread.
 * - mode 0: marks recording in the preferences, cancels notification 2 and starts TrackService in the foreground.
 * - mode 1: shows a toast (posted after a photo was saved).
 */
public final class StartRecordingTask implements Runnable {
    public final int mode;
    public final WebBridge bridge;

    public StartRecordingTask(WebBridge bridge, int mode) {
        this.mode = mode;
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Context c = bridge.activity;
                // commit() writes synchronously, so the flag is stored before the service start
                // below.
                JalraNixUtil.prefs(c)
                        .edit().putBoolean("recording", true).commit();
                NotificationManager nm = c.getSystemService(NotificationManager.class);
                // getSystemService may return null; the cancel is then skipped.
                if (nm != null) {
                    nm.cancel(2);
                }
                // A failed start clears the "recording" preference again, as no service runs.
                try {
                    c.startForegroundService(new Intent(c, TrackService.class)
                            .setAction("app.jalranix.android.START"));
                } catch (RuntimeException e) {
                    JalraNixUtil.putBoolPref(c, "recording", false);
                }
                break;
            default:
                Toast.makeText(bridge.activity, R.string.photo_saved, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}

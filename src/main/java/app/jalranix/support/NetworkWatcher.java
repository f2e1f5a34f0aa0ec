package app.jalranix.support;

import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;

import app.jalranix.android.MainActivity;
import app.jalranix.android.TrackService;
import tasks.ActivityTask;

/**
 * Reacts to connectivity changes.
 * - mode 0: MainActivity — posts a follow-up task 1.5 s after the network becomes available.
 * - mode 1: TrackService — sets the network flag and schedules two follow-up actions after 3 s and 8 s;
 *   the flag is cleared again when the network is lost.
 */
public final class NetworkWatcher extends ConnectivityManager.NetworkCallback {
    /**
     * Any mode other than 0 is treated as TrackService, so a mode that doesn't match the context
     * type throws ClassCastException in the callbacks.
     */
    public final int mode;
    public final ContextWrapper context;

    public NetworkWatcher(ContextWrapper context, int mode) {
        super();
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void onAvailable(Network network) {
        switch (this.mode) {
            case 0:
                MainActivity activity = (MainActivity) context;
                activity.mainHandler.postDelayed(new ActivityTask(9, this), 1500L);
                break;
            default:
                TrackService ts = (TrackService) context;
                ts.networkRetryFast = true;
                Handler h = ts.mainHandler;
                // Both follow-ups are posted on every onAvailable, and nothing here removes them,
                // so they still run if the network is lost before 3 s or 8 s.
                h.postDelayed(new ServiceActionRunnable(this, 0), 3000L);
                h.postDelayed(new ServiceActionRunnable(this, 1), 8000L);
                break;
        }
    }

    @Override
    public void onLost(Network network) {
        // Only mode 1 keeps a flag to clear; other modes defer to the base callback.
        switch (this.mode) {
            case 1:
                TrackService ts = (TrackService) context;
                ts.networkRetryFast = false;
                break;
            default:
                super.onLost(network);
                break;
        }
    }
}

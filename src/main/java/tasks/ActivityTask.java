package tasks;

import android.view.View;
import android.webkit.ValueCallback;

import app.jalranix.android.MainActivity;
import app.jalranix.support.NetworkWatcher;

/**
 * One main-thread job chosen by kind:
 * - 1: closes an image proxy (camera pipeline).
 * - 8: answers a file chooser callback, if there is one, with nothing.
 * - 9: the network is back: reloads homeUrl while the offline screen shows.
 * - 10: opens the tracker screen.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ActivityTask implements Runnable {
    public final int kind;
    public final Object target;

    public ActivityTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                ((ImageProxy) target).close();
                break;
            case 8:
                if (target != null) {
                    ((ValueCallback) target).onReceiveValue(null);
                }
                break;
            case 9:
                MainActivity activity = (MainActivity) ((NetworkWatcher) target).context;
                if (activity.offlinePanel.getVisibility() == View.VISIBLE) {
                    activity.webView.loadUrl(activity.homeUrl);
                }
                break;
            default:
                ((MainActivity) target).openTracker();
                break;
        }
    }
}

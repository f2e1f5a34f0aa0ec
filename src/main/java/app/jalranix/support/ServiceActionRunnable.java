package app.jalranix.support;

import app.jalranix.android.TrackService;

/** Asks TrackService for an upload again after the network returned (modes 0 and 1: 3 s and 8 s). */
public final class ServiceActionRunnable implements Runnable {
    public final NetworkWatcher watcher;
    public final int mode;

    public ServiceActionRunnable(NetworkWatcher watcher, int mode) {
        this.watcher = watcher;
        this.mode = mode;
    }

    @Override
    public void run() {
        ((TrackService) watcher.context).requestUpload();
    }
}

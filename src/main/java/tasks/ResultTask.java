package tasks;

import app.jalranix.android.TrackService;
import app.jalranix.support.FusedLocationProvider;
import app.jalranix.support.JalraNixUtil;

/** Kind 7: the fused client accepted the location request; the start is logged. */
public final class ResultTask implements Runnable {
    public final int kind;
    public final Object target;

    public ResultTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        FusedLocationProvider provider = (FusedLocationProvider) target;
        JalraNixUtil.logEvent((TrackService) provider.host, "provider_started", provider.getName());
    }
}

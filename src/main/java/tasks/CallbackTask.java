package tasks;

import app.jalranix.android.TrackService;
import app.jalranix.support.FusedLocationProvider;
import app.jalranix.support.JalraNixUtil;
import app.jalranix.support.LocationManagerProvider;
import usecase.SurfaceRequestEvent;

/**
 * One job with two parts, chosen by kind:
 * - 0: hands an image to its sink; 4: declines a surface request (camera pipeline).
 * - 10: a location provider failed: the fused one falls back to the platform's, any other stops
 *   recording.
 * - 11: a platform provider was enabled: sampling is requested again.
 */
public final class CallbackTask implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public CallbackTask(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((ImageSink) first).process((ImageProxy) second);
                break;
            case 4:
                ((SurfaceRequestEvent) second).willNotProvideSurface();
                break;
            case 10: {
                TrackService service = (TrackService) first;
                JalraNixUtil failed = (JalraNixUtil) second;
                if (service.provider != failed || !TrackService.sessionActive) {
                    break;
                }
                if (failed instanceof FusedLocationProvider) {
                    JalraNixUtil.logEvent(service, "provider_failed", failed.getName());
                    service.provider = new LocationManagerProvider(service, service);
                    service.provider.onTrackSample(TrackService.SAMPLE_INTERVAL);
                } else {
                    JalraNixUtil.logEvent(service, "no_provider", failed.getName());
                    service.stopSelf();
                }
                break;
            }
            default: {
                TrackService service = (TrackService) first;
                if (TrackService.sessionActive && service.provider != null) {
                    JalraNixUtil.logEvent(service, "provider_enabled", (String) second);
                    service.provider.onTrackSample(TrackService.SAMPLE_INTERVAL);
                }
                break;
            }
        }
    }
}

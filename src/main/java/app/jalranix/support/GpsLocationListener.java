package app.jalranix.support;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import app.jalranix.android.TrackService;

import tasks.CallbackTask;

/**
 * A location listener that forwards to the provider's host.
 */
public final class GpsLocationListener implements LocationListener {

    public final LocationManagerProvider provider;

    public GpsLocationListener(LocationManagerProvider provider0) {
        super();
        this.provider = provider0;
    }

    @Override
    public final void onLocationChanged(Location net) {
        // Null fixes are dropped. The host must be a TrackService.
        if (net != null) {
            ((TrackService) this.provider.host).onLocationFix(net);
        }
    }

    @Override
    public final void onProviderDisabled(String net0) {
    }

    @Override
    public final void onProviderEnabled(String signal) {
        // Only enablement is forwarded, as a kind 11 task on the service handler; disable and
        // status events are ignored.
        TrackService service = (TrackService) this.provider.host;
        service.handler.post(new CallbackTask(service, signal, 11));
    }

    @Override
    public final void onStatusChanged(String layers, int topic, Bundle attrs) {
    }
}

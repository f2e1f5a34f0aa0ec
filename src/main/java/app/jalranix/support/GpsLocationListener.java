/*
 * Bridges platform location callbacks to the track service that owns the provider: each non-null
 * fix is passed straight to it, a provider becoming enabled is posted to the service's handler,
 * and disable and status events are ignored.
 */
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

    public GpsLocationListener(LocationManagerProvider provider) {
        super();
        this.provider = provider;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Null fixes are dropped so the service never receives one.
        if (location != null) {
            ((TrackService) this.provider.host).onLocationFix(location);
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
        TrackService service = (TrackService) this.provider.host;
        service.handler.post(new CallbackTask(service, provider, 11));
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}

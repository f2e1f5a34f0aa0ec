/*
 * Location source built on the platform location manager. Each sample request removes this
 * provider's listener, then tries GPS and, from API 31, the fused provider, registering for
 * updates on the first one that exists and recording its name for getName. If the manager is
 * missing or no provider can be registered, the failure is posted to the track service's handler.
 * Stopping removes the listener when a manager exists.
 */
package app.jalranix.support;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import app.jalranix.android.TrackService;

import tasks.CallbackTask;

/**
 * Controls a location request instance and receiver.
 */
public final class LocationManagerProvider extends JalraNixUtil {

    /**
     * Starts as "gps" and changes only after a successful registration, so getName reports the
     * provider last registered.
     */
    public String mUpdateProvider = "gps";
    public final GpsLocationListener listener = new GpsLocationListener(this);
    public final LocationManager locationManager;
    public final LocationHost host;

    public LocationManagerProvider(Context context, LocationHost host) {
        super();
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        this.host = host;
    }

    @Override
    public final String getName() {
        return this.mUpdateProvider;
    }

    @Override
    public final void onTrackSample(long sampleInterval) {
        final LocationHost host = this.host;

        final LocationManager currentSystemLocationManager = this.locationManager;
        if (currentSystemLocationManager == null) {
            TrackService service = (TrackService) host;
            service.handler.post(new CallbackTask(service, this, 10));
            return;
        }
        // The fused provider constant exists from API 31.
        final boolean hasFusedProvider = Build.VERSION.SDK_INT >= 31;

        final String[] providers;
        if (hasFusedProvider) {
            providers = new String[]{LocationManager.GPS_PROVIDER, LocationManager.FUSED_PROVIDER};
        } else {
            providers = new String[]{LocationManager.GPS_PROVIDER};
        }

        final GpsLocationListener listener = this.listener;
        // Clears any earlier registration so that a new interval or provider replaces it instead
        // of adding to it.
        currentSystemLocationManager.removeUpdates(listener);

        // Use the first provider that is available.
        for (final String provider : providers) {
            try {
                // Either check accepts the provider. An exception from the lookup or the
                // registration, for instance a SecurityException when location permission is
                // missing, moves the loop on to the next provider.
                if (currentSystemLocationManager.getProvider(provider) != null || currentSystemLocationManager.getAllProviders().contains(provider)) {
                    this.locationManager.requestLocationUpdates
                            (provider, sampleInterval, 0.0F, listener, Looper.getMainLooper());
                    this.mUpdateProvider = provider;
                    return;
                }
            } catch (RuntimeException fault) {
                // Try the next provider.
            }
        }

        TrackService service = (TrackService) host;
        service.handler.post(new CallbackTask(service, this, 10));
    }

    /**
     * Stops periodic reporting.
     */
    @Override
    public final void stopTracking() {
        final LocationManager currentSystemLocationManager = this.locationManager;
        if (currentSystemLocationManager != null) {
            currentSystemLocationManager.removeUpdates(this.listener);
        }
    }
}

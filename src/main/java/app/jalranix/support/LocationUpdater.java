/*
 * Stores each location update on the StampCamera as its latest location, replacing the previous
 * one; the listener keeps nothing of its own.
 */
package app.jalranix.support;

import android.location.Location;
import android.location.LocationListener;

import app.jalranix.android.StampCamera;

public final class LocationUpdater implements LocationListener {
    public final StampCamera camera;

    public LocationUpdater(StampCamera camera) {
        this.camera = camera;
    }

    @Override
    public final void onLocationChanged(Location location) {
        this.camera.lastLocation = location;
    }
}

package app.jalranix.support;

import android.location.Location;

/** Receives the fixes of a location provider. */
public interface LocationHost {
    void onLocationFix(Location location);
}

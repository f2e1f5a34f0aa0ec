// Stand-in for Play services' location request builder (Play services client internals; not this app's code).
package request;

import com.google.android.gms.location.LocationRequest;

public final class RequestBuilder {
    public int priority;
    public long intervalMillis;
    public long minUpdateIntervalMillis;
    public float minUpdateDistanceMeters;
    public long maxUpdateDelayMillis;
    public boolean waitForAccurateLocation;

    public RequestBuilder(int priority, long intervalMillis) {
        this.priority = priority;
        this.intervalMillis = intervalMillis;
    }

    /**
     * Unlike Play services, these setters accept negative delays and unknown priorities instead of
     * throwing IllegalArgumentException.
     */
    public void setMaxUpdateDelayMillis(long maxUpdateDelayMillis) {
        this.maxUpdateDelayMillis = maxUpdateDelayMillis;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public LocationRequest build() {
        return new LocationRequest(priority, intervalMillis, minUpdateIntervalMillis,
                minUpdateDistanceMeters, maxUpdateDelayMillis, waitForAccurateLocation);
    }
}

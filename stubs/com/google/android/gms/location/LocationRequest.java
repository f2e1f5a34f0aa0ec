// Stand-in for Play services' location request (Play services client internals; not this app's code).
package com.google.android.gms.location;

public final class LocationRequest {
    /**
     * Unlike Play services, no getter reads priority, minimum interval, maximum delay or the
     * accurate-location flag back.
     */
    private final int priority;
    private final long intervalMillis;
    private final long minUpdateIntervalMillis;
    private final float minUpdateDistanceMeters;
    private final long maxUpdateDelayMillis;
    private final boolean waitForAccurateLocation;

    public LocationRequest(int priority, long intervalMillis, long minUpdateIntervalMillis,
            float minUpdateDistanceMeters, long maxUpdateDelayMillis, boolean waitForAccurateLocation) {
        this.priority = priority;
        this.intervalMillis = intervalMillis;
        this.minUpdateIntervalMillis = minUpdateIntervalMillis;
        this.minUpdateDistanceMeters = minUpdateDistanceMeters;
        this.maxUpdateDelayMillis = maxUpdateDelayMillis;
        this.waitForAccurateLocation = waitForAccurateLocation;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public float getMinUpdateDistanceMeters() {
        return minUpdateDistanceMeters;
    }
}

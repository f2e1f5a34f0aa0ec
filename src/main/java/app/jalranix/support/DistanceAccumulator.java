/*
 * Holds the state used to accumulate distance while recording, and computes a haversine
 * great-circle distance on a sphere of radius 6,371,000 m.
 */
package app.jalranix.support;

/**
 * Track points and timestamps used to accumulate distance during recording.
 */
public final class DistanceAccumulator {

    public final double minDistance;

    public TrackPoint startPoint;
    public TrackPoint lastPoint;
    public TrackPoint previousPoint;
    public long startTime;
    public long lastTime;
    public boolean hasFix;

    public DistanceAccumulator(double minDistance) {
        this.minDistance = minDistance;
    }

    /** Great-circle distance in meters between two geographic coordinates. */
    public static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double lat1Rad = Math.toRadians(lat1);
        double lat2Rad = Math.toRadians(lat2);
        // Haversine term h is sin² of half the latitude difference plus the cosine product times
        // sin² of half the longitude difference; the result is 2R·asin(√h).
        double sinDLat = Math.pow(Math.sin((lat2Rad - lat1Rad) / 2.0), 2.0);
        double cosProduct = Math.cos(lat1Rad) * Math.cos(lat2Rad);
        double sinDLon = Math.sin(Math.toRadians(lon2 - lon1) / 2.0);
        // Example: (0,0) to (1,0) gives h = sin²(0.5°), so the result is 6371000 × π/180 ≈ 111,195
        // m.
        return 2.0 * 6371000.0 * Math.asin(Math.sqrt(cosProduct * Math.pow(sinDLon, 2.0) + sinDLat));
    }
}

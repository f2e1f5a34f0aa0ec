package app.jalranix.support;

/** A position at a time, as the distance along a track is summed from. */
public class TrackPoint {
    public final long time;
    public final double latitude;
    public final double longitude;

    public TrackPoint(long time, double latitude, double longitude) {
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

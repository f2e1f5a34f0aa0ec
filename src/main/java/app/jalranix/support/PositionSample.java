package app.jalranix.support;

/** One recorded point, as stored in the points table, with its row id. */
public final class PositionSample extends TrackPoint {
    public final double accuracy;
    public final double speed;
    public final double bearing;
    public final double altitude;
    public final double battery;
    public final int charging;
    public long rowId;

    public PositionSample(long time, double latitude, double longitude, double accuracy, double speed,
                          double bearing, double altitude, double battery, int charging) {
        super(time, latitude, longitude);
        this.accuracy = accuracy;
        this.speed = speed;
        this.bearing = bearing;
        this.altitude = altitude;
        this.battery = battery;
        this.charging = charging;
    }
}

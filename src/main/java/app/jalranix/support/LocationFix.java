package app.jalranix.support;

/** One entry of the event log; rowId is set once it is stored. */
public final class LocationFix {
    public final long createdAt;
    public final String label;
    public final String note;
    public final double latitude;
    public final double longitude;
    public final int battery;
    public long rowId;

    public LocationFix(long createdAt, String label, String note, double latitude, double longitude,
                       int battery) {
        this.createdAt = createdAt;
        this.label = label;
        this.note = note;
        this.latitude = latitude;
        this.longitude = longitude;
        this.battery = battery;
    }

    /** Whether the event carries a position. */
    public boolean isValid() {
        return !Double.isNaN(latitude) && !Double.isNaN(longitude);
    }
}

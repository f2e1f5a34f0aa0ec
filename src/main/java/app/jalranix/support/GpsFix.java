package app.jalranix.support;

/**
 * A location fix with an optional note.
 */
public final class GpsFix implements java.io.Serializable {

    public final boolean valid;
    public final double latitude;
    public final double longitude;
    public final int satellites;
    public final int fixType;
    public final String note;

    /**
     * Creates a fix with an empty note.
     */
    public GpsFix(boolean valid, double latitude, double longitude, int satellites, int fixType) {
        this(valid, latitude, longitude, satellites, fixType, "");
    }

    /**
     * Creates a fix; a null note becomes an empty string.
     */
    public GpsFix(boolean valid, double latitude, double longitude, int satellites, int fixType, String note) {
        this.valid = valid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.satellites = satellites;
        this.fixType = fixType;
        // Normalising null means callers never see a null note.
        this.note = note != null ? note : "";
    }

    /**
     * Placeholder fix at 0,0 with satellite count -1.
     */
    public static final GpsFix EMPTY = new GpsFix(true, 0.0, 0.0, -1, 0);
}

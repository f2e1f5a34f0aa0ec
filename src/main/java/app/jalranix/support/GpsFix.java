package app.jalranix.support;

/**
 * A location fix with an optional facing line; noFix marks the placeholder for no position.
 */
public final class GpsFix implements java.io.Serializable {

    public final boolean noFix;
    public final double latitude;
    public final double longitude;
    public final int accuracy;
    public final int ageMinutes;
    public final String facingLine;

    /**
     * Creates a fix with an empty facing line.
     */
    public GpsFix(boolean noFix, double latitude, double longitude, int accuracy, int ageMinutes) {
        this(noFix, latitude, longitude, accuracy, ageMinutes, "");
    }

    /**
     * Creates a fix; a null facing line becomes an empty string.
     */
    public GpsFix(boolean noFix, double latitude, double longitude, int accuracy, int ageMinutes, String facingLine) {
        this.noFix = noFix;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.ageMinutes = ageMinutes;
        // Normalising null means callers never see a null facing line.
        this.facingLine = facingLine != null ? facingLine : "";
    }

    /**
     * Placeholder fix at 0,0 with accuracy -1.
     */
    public static final GpsFix EMPTY = new GpsFix(true, 0.0, 0.0, -1, 0);
}

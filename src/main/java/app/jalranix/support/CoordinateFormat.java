package app.jalranix.support;

import java.util.Locale;

/** Formats WGS84 latitude and longitude as UTM text. */
public abstract class CoordinateFormat {

    private static final double A = 6378137.0;
    private static final double F = 1 / 298.257223563;
    private static final double E2 = F * (2 - F);
    private static final double EP2 = E2 / (1 - E2);
    private static final double K0 = 0.9996;

    /** One line: zone and latitude band, easting, northing, in whole metres; e.g. "47P 662176 1520582". */
    public static String toUtm(double latitude, double longitude) {
        int zone = Math.min(60, (int) Math.floor((longitude + 180) / 6) + 1);
        char band = "CDEFGHJKLMNPQRSTUVWXX".charAt(
                Math.max(0, Math.min(20, (int) Math.floor((latitude + 80) / 8))));
        double phi = Math.toRadians(latitude);
        double sin = Math.sin(phi);
        double cos = Math.cos(phi);
        double n = A / Math.sqrt(1 - E2 * sin * sin);
        double t = Math.tan(phi) * Math.tan(phi);
        double c = EP2 * cos * cos;
        double a = cos * Math.toRadians(longitude - ((zone - 1) * 6 - 180 + 3));
        double e4 = E2 * E2;
        double e6 = e4 * E2;
        double m = A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
                - (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
                - (35 * e6 / 3072) * Math.sin(6 * phi));
        double easting = K0 * n * (a + (1 - t + c) * Math.pow(a, 3) / 6
                + (5 - 18 * t + t * t + 72 * c - 58 * EP2) * Math.pow(a, 5) / 120) + 500000;
        double northing = K0 * (m + n * Math.tan(phi) * (a * a / 2
                + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * EP2) * Math.pow(a, 6) / 720));
        if (latitude < 0) {
            northing += 10000000;
        }
        return String.format(Locale.ROOT, "%d%c %d %d", zone, band, Math.round(easting), Math.round(northing));
    }
}

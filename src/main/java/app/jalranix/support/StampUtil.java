/*
 * Prepares a captured photo and its stamp. decodeScaled loads the JPEG upright, mutable and at
 * most 2048 px on its longest side. drawInfoOverlay paints the text from overlayLines in the
 * top-right corner, and adds a compass turned by the heading that parseFacing reads back from the
 * third line. Position and note are passed around as "epochMs|..." strings: encodeLocation and
 * encodeNote write them, and parseLocation and extractNote read them back only within a freshness
 * window. Times use the fixed zoneOffset. The class also builds the file name, a Base64 thumbnail
 * and a short hex file header.
 */
package app.jalranix.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract public class StampUtil {

    // All stamped times use a fixed UTC+7 offset, independent of the device time zone.
    public static final ZoneOffset zoneOffset = ZoneOffset.ofHours(7);

    // Load a captured JPEG downscaled near 2048px (memory stays low), then apply EXIF rotation.
    public static Bitmap decodeScaled(File sourceFile) {
        String pathName = sourceFile.getPath();

        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        // A bounds-only pass reads the image size without allocating pixels.
        boundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, boundsOptions);

        int longest = Math.max(boundsOptions.outWidth, boundsOptions.outHeight);
        // When the file cannot be decoded, its size stays non-positive and the method returns null
        // here.
        if (longest <= 0) return null;

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // Doubling continues while another halving would still leave at least 2048 px. Example:
        // 8000 px gives 4000 at sample 2, then stops because 2000 is too small.
        int inSampleSize = 1;
        while (longest / (inSampleSize * 2) >= 2048) inSampleSize *= 2;
        decodeOptions.inSampleSize = inSampleSize;
        decodeOptions.inMutable = true; // we draw the overlay into this bitmap

        Bitmap bitmap = BitmapFactory.decodeFile(pathName, decodeOptions);
        if (bitmap == null) return null;

        Matrix transform = new Matrix();
        // This scales the decoded image down to exactly 2048 px on its longest side. Example: 4000
        // px gives a scale of 0.512. Images already at or below 2048 px keep a scale of 1.
        float scale = Math.min(1f, 2048f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Because of post-concatenation, the scale is applied first and any EXIF rotation or flip
        // after it.
        if (scale < 1f) transform.postScale(scale, scale);

        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            orientation = new ExifInterface(pathName).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException ignored) { }

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90: transform.postRotate(90); break;
            case ExifInterface.ORIENTATION_ROTATE_180: transform.postRotate(180); break;
            case ExifInterface.ORIENTATION_ROTATE_270: transform.postRotate(-90); break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: transform.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: transform.postScale(1, -1); break;
            case ExifInterface.ORIENTATION_TRANSPOSE: transform.postRotate(90); transform.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_TRANSVERSE: transform.postRotate(-90); transform.postScale(-1, 1); break;
            default: break;
        }
        // An identity matrix means no scale and no orientation change, so the decoded bitmap,
        // requested as mutable, is kept.
        if (!transform.isIdentity()) {
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transform, true);
            // createBitmap may hand back the same object, so the source is recycled only when it
            // is a different bitmap.
            if (transformed != bitmap) bitmap.recycle();
            bitmap = transformed;
        }

        // createBitmap can return an immutable bitmap, which cannot be drawn into.
        if (!bitmap.isMutable()) {
            Bitmap mutable = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // The immutable original is no longer needed once a mutable copy exists.
            bitmap.recycle();
            bitmap = mutable;
        }
        return bitmap;
    }

    public static void drawInfoOverlay(Bitmap bitmap, String[] lines) {
        int w = bitmap.getWidth();
        // All sizes scale with image width, with text never below 18 px. Example: w = 2048 gives
        // text 54, padding 15, line gap 66 and margin 61.
        int textSize = Math.max(18, Math.round(w / 38f));
        int padding = Math.round(textSize * 0.28f);
        float lineGap = Math.round(textSize * 1.22f);
        float margin = Math.round(w * 0.03f);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextSize(textSize);
        // Because text is right-aligned, the x passed to drawText is where each line ends.
        paint.setTextAlign(Paint.Align.RIGHT); // right-justified
        paint.setStyle(Paint.Style.FILL);

        float textWidth = 0;
        for (String line : lines) textWidth = Math.max(textWidth, paint.measureText(line));
        // Example: three lines at a line gap of 66 with padding 15 give a block 213 px tall.
        float blockHeight = lines.length * lineGap + padding;

        // With a third line present, a square the height of the block is reserved
        // on the right for the compass icon.
        float iconWidth = lines.length >= 3 ? blockHeight : 0;

        // The backdrop runs leftward from the right margin. It covers the widest line, padding on
        // both sides and the icon square.
        RectF backdrop = new RectF(w - margin - textWidth - 2 * padding - iconWidth, margin,
                w - margin, margin + blockHeight);

        Canvas canvas = new Canvas(bitmap);
        paint.setColor(Color.argb(184, 10, 20, 50));
        canvas.drawRoundRect(backdrop, textSize * 0.6f, textSize * 0.6f, paint);

        paint.setColor(Color.WHITE);
        // Font ascent is negative, so subtracting it puts the top of the first line at margin plus
        // padding.
        float baseline = margin + padding - paint.getFontMetrics().ascent;
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], w - margin - padding - iconWidth, baseline + i * lineGap, paint);
        }

        // Compass icon beside the text, turned by the heading read from the third line.
        if (iconWidth > 0) {
            // The heading may be null; drawCompass then shows an unturned rose with a question
            // mark.
            Integer facingDeg = StampUtil.parseFacing(lines[2]);
            // The compass is centred in the reserved square and nudged left by part of the
            // padding. Its half-size is 0.47 of the square.
            drawCompass(canvas, w - margin - iconWidth / 2f - padding * 0.4f, margin + blockHeight / 2f,
                    iconWidth * 0.47f, facingDeg);
        }
    }

    // Compass icon centred at (cx, cy); geometry is in units of half / 91. The rose and
    // needles turn by -facingDeg; a null heading leaves them unturned and adds a '?' mark.
    public static void drawCompass(Canvas canvas, float cx, float cy, float half, Integer facingDeg) {
        // k turns design units into pixels, with 91 units equal to the half-size. The outermost
        // shape, the marker at 90.5 units, therefore stays inside.
        float k = half / 91f;
        float bezelR = 62f * k;
        // The rose turns opposite to the heading. Example: at 90, the rose rotates by -90, so the
        // "E" label ends up under the fixed top marker.
        float bearing = facingDeg == null ? 0f : -facingDeg;

        Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Paired with the restore at the end, this keeps the translation and rotations from
        // leaking to the caller's canvas.
        canvas.save();
        canvas.translate(cx, cy);

        // Gradient bezel: light top-left -> dark bottom-right.
        mark.setStyle(Paint.Style.FILL);
        mark.setShader(new android.graphics.RadialGradient(
                -17.4f * k, -24.8f * k, 99f * k,
                new int[]{Color.argb(0x26, 0xff, 0xff, 0xff), Color.argb(0x08, 0xff, 0xff, 0xff),
                        Color.argb(0x26, 0x00, 0x00, 0x00)},
                new float[]{0f, 0.45f, 1f},
                android.graphics.Shader.TileMode.CLAMP));
        canvas.drawCircle(0, 0, bezelR, mark);
        // The shader must be cleared, or it would override the solid colours used below.
        mark.setShader(null);
        mark.setStyle(Paint.Style.STROKE);

        // Globe meridians drawn as ellipses, then the parallels.
        mark.setColor(Color.argb(0xCC, 0xE8, 0xEE, 0xF2));
        mark.setStrokeWidth(compassStroke(1.1f, k));
        for (int deg : new int[]{0, 22, 44, 64, 80}) {
            // Each meridian's horizontal radius is cos(deg) times the bezel radius. The 0.5 floor
            // keeps every oval from collapsing to zero width.
            float visibleRx = (float) Math.max(0.5, Math.cos(Math.toRadians(deg)) * bezelR);
            canvas.drawOval(new RectF(-visibleRx, -bezelR, visibleRx, bezelR), mark);
        }
        for (int deg : new int[]{-60, -40, -20, 20, 40, 60}) {
            // The sign is negated because canvas y grows downward, which puts positive latitudes
            // above the centre.
            float y = (float) (Math.sin(Math.toRadians(deg)) * -bezelR);
            float halfWidth = (float) (Math.cos(Math.toRadians(deg)) * bezelR);
            canvas.drawLine(-halfWidth, y, halfWidth, y, mark);
        }

        // Gold equator.
        mark.setColor(Color.rgb(0xD8, 0xB6, 0x5A));
        mark.setStrokeWidth(compassStroke(1.8f, k));
        canvas.drawLine(-bezelR, 0, bezelR, 0, mark);

        // Outer ring.
        mark.setColor(Color.rgb(0xF2, 0xF5, 0xF7));
        mark.setStrokeWidth(compassStroke(1.6f, k));
        canvas.drawCircle(0, 0, bezelR, mark);

        // Everything below is the heading rose: rotate to the bearing.
        canvas.rotate(bearing);

        // Ticks every 5 degrees; the 45-degree ones are longer.
        mark.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < 360; i += 5) {
            // Multiples of 45 (0, 45, 90 and so on) get the longer, thicker tick; the 0 tick is
            // red.
            boolean card = i % 45 == 0;
            canvas.save();
            canvas.rotate(i);
            mark.setColor(i == 0 ? Color.rgb(0xFF, 0x5A, 0x4A)
                    : card ? Color.rgb(0xF2, 0xF5, 0xF7) : Color.rgb(0xAE, 0xB9, 0xC2));
            mark.setStrokeWidth(compassStroke(card ? 2.2f : 1f, k));
            // Ticks start at 64.5 units, just outside the bezel radius of 62, and end at 73 or
            // 68.5.
            canvas.drawLine(0, -64.5f * k, 0, -(card ? 73f : 68.5f) * k, mark);
            canvas.restore();
        }

        // Compass point labels every 45 degrees; north in red.
        Paint number = new Paint(Paint.ANTI_ALIAS_FLAG);
        number.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        number.setTextAlign(Paint.Align.CENTER);
        String[] headings = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        for (int i = 0; i < 8; i++) {
            canvas.save();
            canvas.rotate(i * 45);
            // Two-character headings get a slightly smaller scale to avoid overflowing.
            number.setTextSize((headings[i].length() > 1 ? 8.5f : 12f) * k);
            number.setColor(i == 0 ? Color.rgb(0xFF, 0x5A, 0x4A) : Color.rgb(0xF2, 0xF5, 0xF7));
            // Each label is drawn at 74 units above centre before its rotation is undone, so all
            // eight sit on one circle.
            canvas.drawText(headings[i], 0, -74.0f * k, number);
            canvas.restore();
        }

        // North needle and south blade.
        mark.setStyle(Paint.Style.FILL);
        Path northNeedle = new Path();
        // The needle tip at 61 units stays just inside the bezel.
        northNeedle.moveTo(0, -61f * k); northNeedle.lineTo(3f * k, 0); northNeedle.lineTo(-3f * k, 0); northNeedle.close();
        mark.setColor(Color.rgb(0xF4, 0xF6, 0xF7));
        canvas.drawPath(northNeedle, mark);
        Path southNeedle = new Path();
        southNeedle.moveTo(-1.4f * k, 0); southNeedle.lineTo(1.4f * k, 0);
        southNeedle.lineTo(0.6f * k, 18f * k); southNeedle.lineTo(-0.6f * k, 18f * k); southNeedle.close();
        mark.setColor(Color.rgb(0x9A, 0xA6, 0xAF));
        canvas.drawPath(southNeedle, mark);

        // Undo the rotation for the hub and the fixed heading marker.
        canvas.rotate(-bearing);
        mark.setColor(Color.rgb(0x12, 0x17, 0x1C));
        canvas.drawCircle(0, 0, 4.2f * k, mark);
        mark.setStyle(Paint.Style.STROKE); mark.setStrokeWidth(compassStroke(1.4f, k));
        mark.setColor(Color.rgb(0xF4, 0xF6, 0xF7));
        canvas.drawCircle(0, 0, 4.2f * k, mark);

        // This marker sits outside the rose at 84 to 90.5 units and does not rotate, so it shows
        // which rose heading is on top.
        Path headingMarker = new Path();
        headingMarker.moveTo(0, -84f * k); headingMarker.lineTo(5f * k, -90.5f * k); headingMarker.lineTo(-5f * k, -90.5f * k); headingMarker.close();
        mark.setStyle(Paint.Style.FILL); mark.setColor(Color.rgb(0xFF, 0xB0, 0x20));
        canvas.drawPath(headingMarker, mark);
        mark.setStyle(Paint.Style.STROKE); mark.setStrokeWidth(compassStroke(1f, k));
        mark.setColor(Color.rgb(0x10, 0x15, 0x1A));
        canvas.drawPath(headingMarker, mark);

        // Unknown heading: draw a '?' below the centre.
        if (facingDeg == null) {
            number.setTextSize(22f * k);
            number.setColor(Color.rgb(0xFF, 0xB0, 0x20));
            // Subtracting half of descent plus ascent centres the glyph vertically on the point 34
            // units below centre.
            canvas.drawText("?", 0, 34f * k - (number.descent() + number.ascent()) / 2f, number);
        }
        canvas.restore();
    }

    /**
     * Stroke widths scale with k and a 1.15 factor but never drop below 1 px. Example: k = 1 and
     * logical 1 give 1.15.
     */
    public static float compassStroke(float logicalPx, float k) {
        return Math.max(1f, logicalPx * k * 1.15f);
    }

    // File name from the UTC+7 capture time and the formatted position.
    public static String formatFileName(long createdAt, GpsFix fix) {
        OffsetDateTime time = Instant.ofEpochMilli(createdAt).atOffset(zoneOffset);
        String location = fix.noFix ? "NO GPS" : CoordinateFormat.toUtm(fix.latitude, fix.longitude);
        // Spaces in the position become underscores, so a missing fix yields "NO_GPS" in the name.
        return String.format(Locale.ROOT, "%04d-%02d-%02d_%02d-%02d-%02d_%s.jpg", time.getYear(),
                time.getMonthValue(), time.getDayOfMonth(), time.getHour(),
                time.getMinute(), time.getSecond(), location.replace(' ', '_'));
    }

    // First (up to) four bytes of the file as hex.
    public static String readHexHeader(File file) {
        byte[] buffer = new byte[4];
        int count;
        // A single read may return fewer than four bytes; only the bytes actually read are
        // printed.
        try (FileInputStream stream = new FileInputStream(file)) { count = stream.read(buffer); }
        catch (IOException e) { return "-"; }
        // A read of -1 (empty file) or 0 yields "nothing", while an I/O error yields "-".
        if (count <= 0) return "nothing";
        StringBuilder hex = new StringBuilder();
        // Masking with 0xFF turns negative bytes into 0 to 255, so each one prints as exactly two
        // hex digits.
        for (int i = 0; i < count; i++) hex.append(String.format(Locale.ROOT, "%02x", buffer[i] & 0xFF));
        return hex.toString();
    }

    public static Integer parseFacing(String facingLine) {
        // The match is anchored at the start and takes one to three digits before the degree sign.
        // A null line is matched as empty text.
        Matcher value = Pattern.compile("^Facing (\\d{1,3})\u00b0").matcher(facingLine == null ? "" : facingLine);
        if (!value.find()) return null;
        int degrees = Integer.parseInt(value.group(1));
        // Example: "Facing 275°" gives 275, while "Facing 400°" gives null because only 0 to 359
        // are accepted.
        return degrees >= 0 && degrees < 360 ? degrees : null;
    }

    // Overlay text: date/time line, position line and, when present, the facing line.
    public static String[] overlayLines(long createdAt, GpsFix fix) {
        OffsetDateTime time = Instant.ofEpochMilli(createdAt).atOffset(zoneOffset);
        String dateLine = String.format(Locale.ROOT, "%d %s %d %02d:%02d:%02d", time.getDayOfMonth(),
                monthNames[time.getMonthValue() - 1], time.getYear(), time.getHour(),
                time.getMinute(), time.getSecond());
        String positionLine = "NO GPS";
        if (!fix.noFix) {
            // A positive age adds a note such as "GPS 3 min old"; an age of 0 adds nothing.
            int age = fix.ageMinutes;
            positionLine = CoordinateFormat.toUtm(fix.latitude, fix.longitude)
                    + (age > 0 ? "  GPS " + age + " min old" : "");
        }
        String facing = fix.facingLine;
        // facingLine must not be null. When it is empty, only two lines are returned, so
        // drawInfoOverlay reserves no compass space.
        if (facing.isEmpty()) return new String[]{dateLine, positionLine};
        return new String[]{dateLine, positionLine, facing};
    }

    // Format "epochMs|note"; returns "" when missing, malformed or outside the freshness window.
    public static String extractNote(long nowMs, String storedLocation) {
        if (storedLocation == null || storedLocation.isEmpty()) return "";
        int sep = storedLocation.indexOf('|');
        // A separator at index 0 means there is no timestamp, and a separator at the end means
        // there is no note; both return "".
        if (sep <= 0 || sep == storedLocation.length() - 1) return "";
        try {
            long savedAt = Long.parseLong(storedLocation.substring(0, sep));
            // Example: a note saved more than 900,000 ms (15 minutes) ago, or more than 60,000 ms
            // ahead of now, is ignored.
            if (nowMs - savedAt > MAX_AGE_MS || savedAt > nowMs + MAX_FUTURE_MS) return "";
        } catch (RuntimeException e) { return ""; }
        // Only the first '|' separates the fields. encodeNote replaces '|' in notes, so no other
        // separator is expected.
        return storedLocation.substring(sep + 1);
    }

    // Reads a bundle written by encodeLocation. A fresh usable bundle wins; otherwise a valid
    // native fix that is not from the future is used, else GpsFix.EMPTY.
    public static GpsFix parseLocation(String storedLocation, long nowMs, long nativeFixMs,
                final double nativeLatitude, final double nativeLongitude, final float nativeAccuracy) {
        GpsFix cached = null;
        if (storedLocation != null && !storedLocation.isEmpty()) {
            // split drops trailing empty strings, so a bundle with empty trailing fields fails the
            // length checks.
            String[] fields = storedLocation.split("\\|");
            try {
                long epoch = Long.parseLong(fields[0]);
                if (nowMs - epoch <= MAX_AGE_MS && epoch <= nowMs + MAX_FUTURE_MS) {
                    if (fields.length == 2 && "none".equals(fields[1])) cached = GpsFix.EMPTY;
                    else if (fields.length == 5) {
                        double latitude = Double.parseDouble(fields[1]);
                        double longitude = Double.parseDouble(fields[2]);
                        // Fields 3 and 4 are accuracy and age in minutes; a negative stored age is
                        // clamped to 0.
                        if (isValidLatLon(latitude, longitude)) cached = new GpsFix(false, latitude,
                                longitude, Integer.parseInt(fields[3]), Math.max(0, Integer.parseInt(fields[4])));
                    }
                }
            } catch (RuntimeException e) {
                // A rejected cache may still leave a valid native fix below.
            }
        }
        // Only a cached fix whose noFix is false is returned here; otherwise the native fix is
        // tried next.
        if (cached != null && !cached.noFix) return cached;
        // nativeFixMs of 0 or less means there is no native fix. Unlike cached bundles, native
        // fixes have no maximum age; only future times are bounded.
        if (nativeFixMs > 0 && nativeFixMs <= nowMs + MAX_FUTURE_MS && isValidLatLon(nativeLatitude, nativeLongitude)) {
            long fixAgeMs = nowMs - nativeFixMs;
            // Accuracy is rounded to metres, or -1 when negative or NaN. Example: a fix 150,000 ms
            // old reports round(2.5) = 3 minutes, while one 90,000 ms old reports 0.
            return new GpsFix(false, nativeLatitude, nativeLongitude,
                    nativeAccuracy >= 0 && !Float.isNaN(nativeAccuracy) ? Math.round(nativeAccuracy) : -1,
                    fixAgeMs > STALE_AGE_MS ? (int) Math.round(fixAgeMs / (double) MINUTE_MS) : 0);
        }
        return GpsFix.EMPTY;
    }

    //   - MAX_AGE_MS: stored bundles older than this are ignored.
    //   - MAX_FUTURE_MS: tolerated amount by which a timestamp may lie in the future.
    //   - STALE_AGE_MS: a native fix older than this reports its age in minutes.
    private static final long MAX_AGE_MS = 15L * 60_000L, MAX_FUTURE_MS = 60_000L;
    private static final long MINUTE_MS = 60_000L, STALE_AGE_MS = 2L * MINUTE_MS;

    /**
     * Besides NaN, infinite and out-of-range values, the exact point (0, 0) is also rejected.
     */
    public static boolean isValidLatLon(double latitude, double longitude) {
        return !Double.isNaN(latitude) && !Double.isNaN(longitude)
                && !Double.isInfinite(latitude) && !Double.isInfinite(longitude)
                && latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180
                && !(latitude == 0 && longitude == 0);
    }

    // Locale.ROOT keeps the output stable; a missing or invalid fix is stored as "none".
    public static String encodeLocation(long epochMs, double latitude, double longitude,
                            double accuracyMetres, int ageMinutes, boolean noFix) {
        // The two-field "none" form is exactly what parseLocation recognises as a cached empty
        // fix.
        if (noFix || !isValidLatLon(latitude, longitude)) return epochMs + "|none";
        // Example: (5000, 10.5, 106.25, 7.6, -3, false) gives "5000|10.5|106.25|8|0". The -1L
        // keeps both arms of the conditional long for %d.
        return String.format(Locale.ROOT, "%d|%s|%s|%d|%d", epochMs, Double.toString(latitude), Double.toString(longitude),
                accuracyMetres >= 0 && !Double.isNaN(accuracyMetres) ? Math.round(accuracyMetres) : -1L, Math.max(0, ageMinutes));
    }

    public static String encodeNote(long epochMs, String note) {
        if (note == null) return "";
        // Separators and line breaks become spaces so the stored value stays a single
        // "epochMs|note" record. Example: " a|b\n" becomes "a b".
        String clean = note.replace('|', ' ').replace('\n', ' ').replace('\r', ' ').trim();
        // A note that is empty after cleaning is stored as "", which extractNote also returns as
        // "". Longer notes are cut to 40 characters.
        return clean.isEmpty() ? "" :
                epochMs + "|" + (clean.length() > 40 ? clean.substring(0, 40) : clean);
    }

    // Centre-cropped square JPEG thumbnail (at most 320px) as Base64.
    public static String toBase64Thumb(Bitmap stamped) {
        int width = stamped.getWidth(), height = stamped.getHeight();
        int edge = Math.min(width, height);
        int thumbnail = Math.min(320, edge);
        // Example: a 2048 by 1536 image is cropped to 1536 by 1536 starting at x = 256, then
        // scaled to 320.
        Bitmap square = Bitmap.createBitmap(stamped, (width - edge) / 2, (height - edge) / 2, edge, edge);
        Bitmap scaled = Bitmap.createScaledBitmap(square, thumbnail, thumbnail, true);
        // The crop is recycled only when it is a separate bitmap from both the source and the
        // scaled result.
        if (square != stamped && square != scaled) square.recycle();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 72, output);
        // NO_WRAP keeps the Base64 text on one line.
        String encoded = Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP);
        if (scaled != stamped) scaled.recycle();
        return encoded;
    }


    /**
     * Indexed by month value minus one in overlayLines.
     */
    public static final String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
}

/*
 * Covers taking a stamped photo in StampCamera, stamping or cancelling a photo picked through
 * MainActivity, and StampUtil's rules for encoding places, overlay text, file names, stale fixes
 * and facing notes. NATIVE graphics mode makes bitmaps real, so JPEGs encode and stamped pixels
 * can be read. The HostCamera shadow answers every takePicture with the static jpeg a test sets
 * first. freshDb clears the LocationDb singleton so event rows from one test are not read in
 * another. waitFor polls while work finishes off the main thread and runs the main looper each
 * round.
 */
package app.jalranix.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.jalranix.support.CoordinateFormat;
import app.jalranix.support.GpsFix;
import app.jalranix.support.JalraNixUtil;
import app.jalranix.support.LocationDb;
import app.jalranix.support.StampUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StampingTest.HostCamera.class)
public class StampingTest {

    /** The host's camera, handing over the bytes a test gives it. */
    @Implements(Camera.class)
    public static class HostCamera extends ShadowCamera {
        /**
         * Static so a test can set it before pressing the shutter; an empty array stands for a
         * capture that produced no image.
         */
        static byte[] jpeg;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback picture) {
            // The JPEG callback runs synchronously inside the click; the shutter and raw callbacks
            // are never invoked.
            picture.onPictureTaken(jpeg, null);
        }
    }

    static final long NOW = 1_704_164_645_000L;  // 2024-01-02 10:04:05 at UTC+7
    /**
     * Collects each value delivered to the activity's filePathCallback, with the string "none"
     * recorded when the callback receives null.
     */
    final List<Object> answers = new ArrayList<>();

    @Before
    public void freshDb() {
        LocationDb.instance = null;
    }

    static byte[] whiteJpeg() {
        // A plain white 400×300 image, so any pixel the stamp draws no longer reads as white.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds, before the final
        // assertion fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void shutterReturnsJpegAndFailureIsReported() {
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        StampCamera camera = Robolectric.buildActivity(StampCamera.class,
                new Intent().putExtra("output", output.getPath())).setup().get();
        // 300 ms of main-looper time lets the preview bitmap and stamp state be prepared before
        // any button is pressed.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(camera.bitmap != null && camera.stampState != null);
        camera.findViewById(R.id.zoomTwoButton).performClick();
        assertEquals(2f, camera.zoom, 0f);

        // Empty bytes make the capture fail: an insufficient-storage toast appears, capturing is
        // cleared so the shutter can be pressed again, and a stamp_failed event is logged.
        HostCamera.jpeg = new byte[0];
        camera.findViewById(R.id.shutterButton).performClick();
        assertEquals(camera.getString(R.string.error_insufficient_storage), ShadowToast.getTextOfLatestToast());
        assertFalse(camera.capturing);
        assertEquals("stamp_failed", LocationDb.getInstance(camera).pendingEvents(9).get(0).label);

        HostCamera.jpeg = whiteJpeg();
        camera.findViewById(R.id.shutterButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The written file has exactly as many bytes as the camera handed back.
        assertEquals(HostCamera.jpeg.length, output.length());
        assertTrue(shadowOf(camera).getResultIntent().getSerializableExtra("fix") instanceof GpsFix);
    }

    @Test
    public void pickedPhotoIsStampedOrCancelled() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(whiteJpeg());
        }
        // The place is encoded with the current time so it is fresh when the picked photo is
        // stamped.
        JalraNixUtil.putStringPref(activity, "shot_place",
                StampUtil.encodeLocation(System.currentTimeMillis(), 13.75, 100.5, 4, 0, false));
        // The positive button stamps the photo; the negative one cancels and hands back null.
        for (int choice : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            ShadowDialog.reset();
            activity.filePathCallback = uris -> answers.add(uris == null ? "none" : uris);
            Intent result = new Intent().setData(Uri.fromFile(picked));
            if (choice == AlertDialog.BUTTON_POSITIVE) {  // two photos picked: the first is handed back
                ClipData clip = ClipData.newRawUri("", Uri.fromFile(picked));
                clip.addItem(new ClipData.Item(Uri.fromFile(new File(activity.getCacheDir(), "none.jpg"))));
                result = new Intent();
                result.setClipData(clip);
            }
            activity.onActivityResult(11, Activity.RESULT_OK, result);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(choice).performClick();
            // The first round produces one answer, and the cancel round adds the second.
            waitFor(() -> answers.size() == (choice == AlertDialog.BUTTON_POSITIVE ? 1 : 2));
        }
        Uri[] uris = (Uri[]) answers.get(0);
        assertEquals(1, uris.length);
        // The stamped file's name carries the UTM zone 47P for 13.75 N, 100.5 E.
        assertTrue(uris[0].getPath().contains("_47P_"));
        Bitmap stamped = BitmapFactory.decodeFile(uris[0].getPath());
        // A pixel 30 px from the right edge and 20 px down is no longer white, so the overlay was
        // drawn in the top-right corner.
        assertNotEquals(Color.WHITE, stamped.getPixel(stamped.getWidth() - 30, 20));
        assertTrue(JalraNixUtil.prefs(activity).getString("shot_last", "").length() > 100);
        assertEquals("none", answers.get(1));

        // Created anew while the picker was in front: no page waits, and cancelling delivers nothing.
        ShadowDialog.reset();
        activity.filePathCallback = null;
        activity.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // With no callback waiting, cancelling adds nothing to the answers.
        assertEquals(2, answers.size());
    }

    @Test
    public void stampRules() {
        String place = StampUtil.encodeLocation(NOW, 13.75, 100.5, 7.6, 2, false);
        GpsFix fix = StampUtil.parseLocation(place, NOW + 60_000, 0, Double.NaN, Double.NaN, Float.NaN);
        assertEquals(100.5, fix.longitude, 0);
        // The 7.6 accuracy encoded above reads back as 8.
        assertEquals(8, fix.accuracy);
        assertArrayEquals(new String[]{"2 Jan 2024 10:04:05", "47P 662176 1520582  GPS 2 min old", "Facing 90\u00b0 E"},
                StampUtil.overlayLines(NOW, new GpsFix(false, 13.75, 100.5, 8, 2, "Facing 90\u00b0 E")));
        // The name is the date and time with dashes, then the UTM zone, easting and northing
        // joined by underscores.
        assertEquals("2024-01-02_10-04-05_47P_662176_1520582.jpg", StampUtil.formatFileName(NOW, fix));

        // A stale bundle gives way to the native fix, whose age counts in minutes after two.
        GpsFix own = StampUtil.parseLocation(place, NOW + 16 * 60_000, NOW + 10 * 60_000, -33.8568, 151.2153, 3.4f);
        assertEquals(-33.8568, own.latitude, 0);
        // The native fix was taken 10 minutes after NOW and read 16 minutes after, giving an age
        // of 6 minutes.
        assertEquals(6, own.ageMinutes);
        assertEquals("56H 334901 6252289", CoordinateFormat.toUtm(own.latitude, own.longitude));
        // A read time two minutes before the place was encoded yields noFix.
        assertTrue(StampUtil.parseLocation(place, NOW - 2 * 60_000, 0, 0, 0, 0).noFix);
        // Latitude and longitude both 0 encode as the time followed by "|none".
        assertEquals(NOW + "|none", StampUtil.encodeLocation(NOW, 0, 0, 1, 1, false));

        // A one-minute-old note comes back without its leading space and trailing bar; a
        // 16-minute-old note comes back empty.
        assertEquals("Facing 90\u00b0 E", StampUtil.extractNote(NOW, StampUtil.encodeNote(NOW - 60_000, " Facing 90\u00b0 E|")));
        assertEquals("", StampUtil.extractNote(NOW, StampUtil.encodeNote(NOW - 16 * 60_000, "Facing 90\u00b0 E")));
        assertEquals(Integer.valueOf(275), StampUtil.parseFacing("Facing 275\u00b0 W"));
        // A 360° reading with no compass direction is rejected with null, while 275° W parses.
        assertNull(StampUtil.parseFacing("Facing 360\u00b0"));
    }
}

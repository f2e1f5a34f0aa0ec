/*
 * Drives TrackService and TrackerActivity under Robolectric through a full recording session, a
 * fused-to-GPS fallback that ends with the service stopping itself, event-log trimming, and the
 * screen's ten-minute timer. setUp resets the static LocationDb instance,
 * TrackService.sessionActive and UploadHelper.uploadRunning, so no test starts with state left by
 * another. It also points server_url at a loopback address on port 1. The helpers start the
 * service with ACTION_START, feed simulated fixes through the shadow LocationManager, and read
 * back the labels of pending event rows, which most assertions compare against.
 */
package app.jalranix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import app.jalranix.support.FusedLocationProvider;
import app.jalranix.support.JalraNixUtil;
import app.jalranix.support.LocationDb;
import app.jalranix.support.LocationFix;
import app.jalranix.support.LocationManagerProvider;
import app.jalranix.support.UploadHelper;
import tasks.CallbackTask;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    Application app;
    LocationManager locations;
    LocationDb db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocationDb.instance = null;
        db = LocationDb.getInstance(app);
        TrackService.sessionActive = false;
        UploadHelper.uploadRunning.set(false);
        JalraNixUtil.prefs(app).edit().putString("server_url", "http://127.0.0.1:1").commit();
        locations = app.getSystemService(LocationManager.class);
    }

    ServiceController<TrackService> start() {
        return Robolectric.buildService(TrackService.class, new Intent(TrackService.ACTION_START)).create().startCommand(0, 1);
    }

    void fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Advancing the main looper five seconds before stamping the fix puts consecutive fixes
        // five seconds apart in both wall-clock and elapsed-realtime time.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    List<String> events() {
        List<String> kinds = new ArrayList<>();
        // 99 is simply a limit above any event count these tests produce, so the list holds every
        // pending label in row order.
        for (LocationFix e : db.pendingEvents(99)) kinds.add(e.label);
        return kinds;
    }

    @Test
    public void recordingKeepsFixesAndDistanceUntilStopped() {
        ServiceController<TrackService> controller = start();
        TrackService service = controller.get();
        assertTrue(TrackService.sessionActive);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(service.provider instanceof FusedLocationProvider);
        fix(LocationManager.FUSED_PROVIDER, 13.75, 100.5);
        fix(LocationManager.FUSED_PROVIDER, 13.751, 100.5);
        fix(LocationManager.FUSED_PROVIDER, 13.751, 100.50001);
        // All three fixes are stored as points.
        assertEquals(3, db.countPoints());
        // 0.001 degree of latitude is about 111.2 m, which matches the first step alone; the third
        // fix, about 1.1 m east at this latitude, would push the sum to roughly 112.3, outside the
        // 0.1 tolerance, so it is stored but adds no distance.
        assertEquals(111.2, TrackService.distance, 0.1);

        TrackService.distance = 0;
        TrackerActivity screen = Robolectric.buildActivity(TrackerActivity.class).setup().get();
        assertEquals(app.getString(R.string.stop_recording), screen.serviceButton.getText().toString());
        screen.serviceButton.performClick();
        // Robolectric only records the stop request, so the controller's destroy is called next to
        // run the service's teardown.
        assertEquals(TrackService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        // The preference defaults to true here, so the assertion also fails when the "recording"
        // key was never written as false.
        assertFalse(TrackService.sessionActive || JalraNixUtil.prefs(app).getBoolean("recording", true));
        // One second of main-looper time lets the screen swap the button label back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.start_recording), screen.serviceButton.getText().toString());
        fix(LocationManager.FUSED_PROVIDER, 13.76, 100.5);
        // A fix arriving after stop is not stored, and fixes never appear in the event log, which
        // holds only the three lifecycle labels.
        assertEquals(3, db.countPoints());
        assertEquals(List.of("start", "provider_started", "stop"), events());
    }

    @Test
    public void fusedFailureFallsBackToGpsThenStops() {
        TrackService service = start().get();
        new CallbackTask(service, service.provider, 10).run();  // as the fused provider reports a failed request
        // After the failure report the service has replaced the fused provider with a
        // LocationManager-based one on "gps".
        assertTrue(service.provider instanceof LocationManagerProvider);
        assertEquals("gps", service.provider.getName());
        fix(LocationManager.GPS_PROVIDER, 13.75, 100.5);
        assertEquals(1, db.countPoints());
        ((LocationManagerProvider) service.provider).listener.onProviderEnabled("gps");
        // The enable callback posts its work to the service's own handler, so that looper must be
        // idled before the provider_enabled event exists.
        shadowOf(service.handler.getLooper()).idle();

        new CallbackTask(service, service.provider, 10).run();
        // A failure on the GPS provider leaves nothing to fall back to, so the service stops
        // itself and logs no_provider.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(List.of("start", "provider_started", "provider_failed", "provider_enabled", "no_provider"), events());
    }

    @Test
    public void eventLogTrimsSentRowsFirst() {
        SQLiteDatabase sql = db.getWritableDatabase();
        // One transaction wraps the 5099 inserts and the sent marking so they commit together.
        sql.beginTransaction();
        List<LocationFix> sent = new ArrayList<>();
        for (int i = 1; i < 5100; i++) {
            LocationFix event = new LocationFix(i, "e", null, Double.NaN, Double.NaN, -1);
            db.insertEvent(event);
            // Rows 2001 through 2050, fifty in all, are the ones marked sent.
            if (i > 2000 && i <= 2050) sent.add(event);
        }
        db.markEventsSent(sent);
        sql.setTransactionSuccessful();
        sql.endTransaction();
        db.insertEvent(new LocationFix(5100, "e", null, Double.NaN, Double.NaN, -1));
        // Before this insert 5099 rows existed, 50 sent; with row 5100 there are 5050 unsent rows,
        // and the count shows the table was cut to 5000 pending.
        assertEquals(5000, db.countPending());
        // The lowest pending row is 51, so the 50 unsent rows dropped were the oldest, 1 through
        // 50.
        assertEquals(51, db.pendingEvents(1).get(0).rowId);
    }

    @Test
    public void trackerScreenStartsWithTenMinuteTimer() {
        JalraNixUtil.logEvent(app, "note", "");
        // Without the location permission the button would not start the service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TrackerActivity screen = Robolectric.buildActivity(TrackerActivity.class).setup().get();
        assertEquals(app.getString(R.string.pending_format, 1), screen.pendingText.getText().toString());
        screen.serviceButton.performClick();
        assertEquals(TrackService.ACTION_START, shadowOf(app).getNextStartedService().getAction());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second into a 600-second timer the text reads 9:59.
        assertEquals("Timer: 9:59", screen.timerText.getText().toString());
        ShadowLooper.idleMainLooper(598, TimeUnit.SECONDS);
        // At 599 seconds the timer is still running; two more seconds, 601 in all, end it and
        // restore the start label.
        assertTrue(screen.timerActive);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(screen.timerActive);
        assertEquals(app.getString(R.string.start_recording), screen.serviceButton.getText().toString());
    }
}

/*
 * Runs uploads, network-triggered retries and notice/version checks against a local TrackerServer
 * on a free port. setUp starts the server, points server_url at it, and resets the LocationDb
 * singleton and the upload flag. tearDown stops the server. BackgroundTask is run directly with a
 * mode number, and the tests read the database and the server's recorded uploads.
 */
package app.jalranix.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.jalranix.android.R;
import app.jalranix.android.TrackService;
import server.TrackerServer;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    Application app;
    TrackerServer server;
    LocationDb db;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new TrackerServer(0);
        serverPath("");
        LocationDb.instance = null;
        db = LocationDb.getInstance(app);
        UploadHelper.uploadRunning.set(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void serverPath(String path) {
        // The path is appended after the port, so "/refused" selects the server route that rejects
        // uploads.
        JalraNixUtil.prefs(app).edit().putString("server_url", "http://127.0.0.1:" + server.port() + path).commit();
    }

    @Test
    public void uploadSendsPendingRowsOnlyWhenAccepted() throws Exception {
        db.insertPoint(new PositionSample(1000, 13.75, 100.5, 5, Double.NaN, Double.NaN, Double.NaN, 80, 1));
        JalraNixUtil.logEvent(app, "start", "");
        serverPath("/refused");
        new BackgroundTask(app, 1).run();
        // A point and an event were stored; after a refused upload both remain pending.
        assertEquals(2, db.countPending());

        serverPath("");
        // Presetting the flag does not stop this run: it uploads, clears the flag and leaves no
        // pending rows.
        UploadHelper.uploadRunning.set(true);
        new BackgroundTask(app, 1).run();
        assertFalse(UploadHelper.uploadRunning.get());
        assertEquals(0, db.countPending());
        JSONObject sent = new JSONObject(server.uploads.get(0));
        // The body carries a points array with "lon" fields and an events array with "kind"
        // fields.
        assertEquals(100.5, sent.getJSONArray("points").getJSONObject(0).getDouble("lon"), 0);
        assertEquals("start", sent.getJSONArray("events").getJSONObject(0).getString("kind"));
    }

    @Test
    public void returningNetworkRetriesUpload() {
        TrackService service = Robolectric.buildService(TrackService.class, new Intent()).create().get();
        JalraNixUtil.logEvent(app, "offline", "");
        // A returning network switches on fast retry; three seconds of main-looper time plus the
        // service handler's queue send the pending event once.
        service.networkWatcher.onAvailable(null);
        assertTrue(service.networkRetryFast);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        shadowOf(service.handler.getLooper()).idle();
        assertEquals(1, server.uploads.size());
        assertEquals(0, db.countPending());
        service.networkWatcher.onLost(null);
        // Losing the network turns fast retry off again.
        assertFalse(service.networkRetryFast);
    }

    List<String> notices() {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            texts.add(n.extras.getString(Notification.EXTRA_TEXT));
        }
        return texts;
    }

    @Test
    public void noticesAndNewerVersionsAreShownOnce() {
        // Modes 0 and 2 fetch notices and the version; version 1.14 produces only the maintenance
        // notice, and both checks clear their running flags.
        server.notices.add("Maintenance tonight");
        server.version = "1.14";
        new BackgroundTask(app, 0).run();
        new BackgroundTask(app, 2).run();
        assertEquals(List.of("Maintenance tonight"), notices());
        assertFalse(JalraNixUtil.noticeCheckRunning || JalraNixUtil.updateCheckRunning);

        app.getSystemService(NotificationManager.class).cancelAll();
        server.version = "1.14.1";
        new BackgroundTask(app, 0).run();
        new BackgroundTask(app, 2).run();
        // After the first notifications are cancelled, the maintenance notice is not shown again,
        // and only the 1.14.1 update notice appears.
        assertEquals(List.of(app.getString(R.string.update_format, "1.14.1")), notices());
    }
}

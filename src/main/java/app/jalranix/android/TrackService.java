/*
 * Runs as a foreground service that records GPS tracks. The first ACTION_START of a session posts
 * a notification, goes foreground and resets the distance. It then starts a location provider that
 * reports to this LocationHost every 5 s. Each fix through onLocationFix is stored, may extend the
 * distance, and asks for an upload on the worker thread. The static sessionActive and distance are
 * shared with other screens. onDestroy stops the provider, logs the stop and clears the
 * "recording" preference.
 */
package app.jalranix.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import app.notify.NotificationHelpers;
import app.jalranix.support.BackgroundTask;
import app.jalranix.support.DistanceAccumulator;
import app.jalranix.support.FusedLocationProvider;
import app.jalranix.support.JalraNixUtil;
import app.jalranix.support.LocationDb;
import app.jalranix.support.LocationHost;
import app.jalranix.support.NetworkWatcher;
import app.jalranix.support.PositionSample;
import app.jalranix.support.UploadHelper;

/**
 * Foreground GPS recorder: samples a location provider, keeps each fix as a point with the
 * distance so far, and uploads points and events whenever it can.
 */
public final class TrackService extends Service implements LocationHost {

    public static final String ACTION_START = "app.jalranix.android.START";
    /**
     * Sampling interval in milliseconds, handed to the provider.
     */
    public static final long SAMPLE_INTERVAL = 5000L;

    /** Whether a recording runs; read by the bridge and the tracker screen. */
    public static volatile boolean sessionActive;
    /** Metres recorded in the current session. */
    public static volatile double distance;

    /** Background work (uploads, provider changes); mainHandler runs on the main thread. */
    public Handler handler;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Started in onCreate and quit in onDestroy; handler runs on its looper.
     */
    public HandlerThread worker;
    public volatile boolean networkRetryFast;
    public NetworkWatcher networkWatcher;
    public JalraNixUtil provider;
    public DistanceAccumulator accumulator;
    public LocationDb db;

    @Override
    public void onCreate() {
        super.onCreate();
        worker = new HandlerThread("track");
        worker.start();
        handler = new Handler(worker.getLooper());
        db = LocationDb.getInstance(this);
        networkWatcher = new NetworkWatcher(this, 1);
        // The watcher stays registered for the service's whole life.
        getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(networkWatcher);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent from a sticky restart, another action, or a start during a session only
        // returns START_STICKY.
        if (intent != null && ACTION_START.equals(intent.getAction()) && !sessionActive) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            // Creating a channel that already exists does not reset it.
            manager.createNotificationChannel(new NotificationChannel("track",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(this, "track")
                    .setSmallIcon(R.drawable.ic_action)
                    .setContentTitle(getString(R.string.notification_recording))
                    .setContentIntent(PendingIntent.getActivity(this, 0,
                            new Intent(this, TrackerActivity.class), PendingIntent.FLAG_IMMUTABLE))
                    .setOngoing(true)
                    .build();
            NotificationHelpers.startForegroundService(this, notification);
            sessionActive = true;
            distance = 0;
            // Steps shorter than 5.0 m are not counted.
            accumulator = new DistanceAccumulator(5.0);
            JalraNixUtil.logEvent(this, "start", "");
            provider = new FusedLocationProvider(this, this);
            provider.onTrackSample(SAMPLE_INTERVAL);
        }
        return START_STICKY;
    }

    /** Stores the fix as a point and adds the way from the last kept point. */
    @Override
    public void onLocationFix(Location location) {
        if (!sessionActive) {
            return;
        }
        // Charging is 1 or 0, or -1 without a BatteryManager; absent location fields become NaN.
        BatteryManager battery = getSystemService(BatteryManager.class);
        PositionSample point = new PositionSample(location.getTime(), location.getLatitude(),
                location.getLongitude(), location.hasAccuracy() ? location.getAccuracy() : Double.NaN,
                location.hasSpeed() ? location.getSpeed() : Double.NaN,
                location.hasBearing() ? location.getBearing() : Double.NaN,
                location.hasAltitude() ? location.getAltitude() : Double.NaN,
                JalraNixUtil.batteryLevel(this), battery == null ? -1 : battery.isCharging() ? 1 : 0);
        // Every fix is stored, even jitter that adds no distance.
        db.insertPoint(point);
        DistanceAccumulator track = accumulator;
        // The first fix only anchors start and last points and adds nothing.
        if (!track.hasFix) {
            track.startPoint = point;
            track.startTime = point.time;
            track.lastPoint = point;
            track.lastTime = point.time;
            track.hasFix = true;
        } else {
            // Example: the last kept point is 3 m away, below 5 m, so nothing is added; a next fix
            // 7 m from that same point adds 7.
            double step = DistanceAccumulator.distanceMeters(track.lastPoint.latitude,
                    track.lastPoint.longitude, point.latitude, point.longitude);
            // Jitter below minDistance is not counted, and the last point stays where it was.
            if (step >= track.minDistance) {
                distance += step;
                track.previousPoint = track.lastPoint;
                track.lastPoint = point;
                track.lastTime = point.time;
            }
        }
        // Each fix asks for an upload; requestUpload drops the request while one is pending.
        requestUpload();
    }

    /** Queues one upload unless one is already queued or running. */
    public void requestUpload() {
        // Only the caller that turns the flag from false to true posts a task; the flag must be
        // cleared again before another upload is queued.
        if (UploadHelper.uploadRunning.compareAndSet(false, true)) {
            handler.post(new BackgroundTask(this, 1));
        }
    }

    @Override
    public void onDestroy() {
        if (provider != null) {
            provider.stopTracking();
        }
        if (sessionActive) {
            JalraNixUtil.logEvent(this, "stop", "");
        }
        // Cleared even if no session ran, and the "recording" preference set by startRecording is
        // reset with it.
        sessionActive = false;
        JalraNixUtil.putBoolPref(this, "recording", false);
        getSystemService(ConnectivityManager.class).unregisterNetworkCallback(networkWatcher);
        // quitSafely still handles messages already due, then stops the worker.
        worker.quitSafely();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, not bound.
        return null;
    }
}

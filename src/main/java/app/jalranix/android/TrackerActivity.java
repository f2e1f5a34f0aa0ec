/*
 * Shows and controls the recorder. The button stops TrackService while a session or the local
 * timer runs; otherwise it starts recording, asking for location permission first if needed.
 * refresher runs while the screen is resumed and calls refreshStatus, which reads the service's
 * static state, the pending point count and the ten-minute countdown kept in timerActive and
 * timerStartMs.
 */
package app.jalranix.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.TextView;

import app.jalranix.support.JalraNixUtil;
import app.jalranix.support.LocationDb;
import app.task.TaskRunner;

/** Status of the recorder: running or not, points waiting, distance, and the ten-minute timer. */
public final class TrackerActivity extends Activity {

    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Run directly in onResume and removed from uiHandler in onPause.
     */
    public final TaskRunner refresher = new TaskRunner(4, this);
    public boolean timerActive;
    /**
     * Elapsed-realtime start of the timer; -1 while it is not running.
     */
    public long timerStartMs = -1L;
    public TextView statusText;
    public TextView pendingText;
    public TextView distanceText;
    public TextView timerText;
    public Button serviceButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracker);
        statusText = findViewById(R.id.statusText);
        pendingText = findViewById(R.id.pendingText);
        distanceText = findViewById(R.id.distanceText);
        timerText = findViewById(R.id.timerText);
        serviceButton = findViewById(R.id.serviceButton);
        serviceButton.setOnClickListener(v -> {
            // timerActive also counts, since the service sets sessionActive only after its start
            // command has run.
            if (TrackService.sessionActive || timerActive) {
                stopService(new Intent(this, TrackService.class));
                timerActive = false;
                timerStartMs = -1L;
            } else if (JalraNixUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                startRecording();
            } else {
                // Asks for fine and coarse location; the result starts recording only if the
                // first, fine location, is granted.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
            updateServiceView();
        });
        updateServiceView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresher.run();
    }

    @Override
    protected void onPause() {
        uiHandler.removeCallbacks(refresher);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            startRecording();
            updateServiceView();
        }
    }

    /** Starts the recorder as the page's bridge does, and the ten-minute timer with it. */
    public void startRecording() {
        // commit writes the flag synchronously before the service starts.
        JalraNixUtil.prefs(this).edit().putBoolean("recording", true).commit();
        startForegroundService(new Intent(this, TrackService.class).setAction(TrackService.ACTION_START));
        timerActive = true;
        timerStartMs = SystemClock.elapsedRealtime();
    }

    public void refreshStatus() {
        updateServiceView();
        statusText.setText(TrackService.sessionActive ? R.string.status_recording : R.string.status_idle);
        pendingText.setText(getString(R.string.pending_format, LocationDb.getInstance(this).countPending()));
        distanceText.setText(getString(R.string.distance_format, TrackService.distance));
        if (timerActive) {
            // Example: 125 s after the start, 600000 − 125000 = 475000 ms gives 475 s, shown as 7
            // and 55; after ten minutes it stays at 0.
            long left = Math.max(0, 600000L - (SystemClock.elapsedRealtime() - timerStartMs)) / 1000;
            timerText.setText(getString(R.string.timer_format, left / 60, left % 60));
        } else {
            timerText.setText("");
        }
    }

    /** The button offers what can be done now: stop while recording, else start. */
    public void updateServiceView() {
        serviceButton.setText(TrackService.sessionActive || timerActive
                ? R.string.stop_recording : R.string.start_recording);
    }
}

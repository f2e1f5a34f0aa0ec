package app.jalranix.support;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.jalranix.android.MainActivity;
import app.jalranix.android.TrackService;
import tasks.ActivityTask;

/**
 * JavaScript interface exposed to the WebView page.
 */
public final class WebBridge {
    /**
     * JavascriptInterface methods run on a WebView background thread, which is why UI work is
     * posted to mainHandler.
     */
    public final MainActivity activity;

    public WebBridge(MainActivity activity) {
        this.activity = activity;
    }

    /** App version reported to the page. */
    @JavascriptInterface
    public String appVersion() {
        // Fixed string; it is not read from the installed package.
        return "1.14";
    }

    /** Hide or reveal the native record button. */
    @JavascriptInterface
    public void setRecorderButtonVisible(boolean visible) {
        activity.mainHandler.post(new ViewUpdateTask(this, visible, 0));
    }

    /** Asks the activity to open the recorder. */
    @JavascriptInterface
    public void openRecorder() {
        activity.mainHandler.post(new ActivityTask(10, activity));
    }

    /** Whether location permission is already granted. */
    @JavascriptInterface
    public boolean canRecord() {
        // Same permission as startRecording; the page can use this to decide before calling it.
        return JalraNixUtil.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Whether a track recording is currently active. */
    @JavascriptInterface
    public boolean isRecording() {
        // Reads a static field of the service, so the answer reflects whatever TrackService last
        // set.
        return TrackService.sessionActive;
    }

    /** Always false. */
    @JavascriptInterface
    public boolean isPlay() {
        return false;
    }

    // ---- Native-camera bridge -------------------------------------------

    /** Always true: the native camera is available. */
    @JavascriptInterface
    public boolean nativeCamera() {
        return true;
    }

    /** Stores a timestamped head value for the next shot. */
    @JavascriptInterface
    public void shotHead(String str) {
        // The timestamp is taken when the page calls, not when the shot is taken.
        String encoded = StampUtil.encodeNote(System.currentTimeMillis(), str);
        JalraNixUtil.putStringPref(activity, "shot_head", encoded);
    }

    /** Stores a timestamped location for the next shot. */
    @JavascriptInterface
    public void shotPlace(double lat, double lon, double accuracy, int ageMinutes, boolean noFix) {
        String encoded = StampUtil.encodeLocation(System.currentTimeMillis(), lat, lon, accuracy, ageMinutes, noFix);
        JalraNixUtil.putStringPref(activity, "shot_place", encoded);
    }

    /** The last stored shot value, or an empty string. */
    @JavascriptInterface
    public String lastShot() {
        return JalraNixUtil.prefs(activity).getString("shot_last", "");
    }

    /**
     * Saves base64-encoded photo bytes to the gallery under the given display name
     * and shows a toast on success.
     * Returns whether the photo was saved.
     */
    @JavascriptInterface
    public boolean savePhoto(String base64, String displayName) {
        boolean ok = false;
        if (base64 != null) {
            byte[] bytes = null;
            try {
                // Malformed input throws IllegalArgumentException, which
                // leaves bytes null and makes the call return false.
                bytes = Base64.decode(base64, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                // turn away malformed payloads
            }
            if (bytes != null) {
                ok = JalraNixUtil.savePhotoToGallery(activity, bytes, displayName);
            }
        }
        if (ok) {
            // The toast is posted only on success; the result itself is returned synchronously to
            // the page.
            activity.mainHandler.post(new StartRecordingTask(this, 1));
        }
        return ok;
    }

    /**
     * Starts recording if fine location permission is granted.
     * Returns whether recording was started.
     */
    @JavascriptInterface
    public boolean startRecording() {
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            activity.mainHandler.post(new StartRecordingTask(this, 0));
            // True means the start was queued, not that the service started; failures in the task
            // are not reported back.
            return true;
        }
        return false;
    }

    /** No-op. */
    @JavascriptInterface
    public void stopRecording() {
    }
}

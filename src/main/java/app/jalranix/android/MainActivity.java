/*
 * Runs the tracker site in a WebView and connects it to the device. onCreate wires the bridge,
 * clients and listeners, then loads a QR link from the launch intent or homeUrl; onNewIntent does
 * the same for later intents. Several fields hold the page's pending requests until they are
 * answered, and each is cleared once used. These are geoCallback, webPermissionRequest and
 * filePathCallback. A file chooser result becomes a FileUploadTask that runs on its own thread.
 * stampPhoto posts its outcome back through mainHandler. showOffline swaps the WebView for the
 * offline panel and registers one network watcher, which onDestroy unregisters.
 */
package app.jalranix.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.jalranix.support.ActionClickListener;
import app.jalranix.support.BackNavigationCallback;
import app.jalranix.support.BackgroundTask;
import app.jalranix.support.CompatUtils;
import app.jalranix.support.DownloadStartListener;
import app.jalranix.support.DragTouchListener;
import app.jalranix.support.FabLayoutListener;
import app.jalranix.support.FileChooserResultTask;
import app.jalranix.support.FileUploadTask;
import app.jalranix.support.GpsFix;
import app.jalranix.support.JalraNixUtil;
import app.jalranix.support.MainWebChromeClient;
import app.jalranix.support.MainWebViewClient;
import app.jalranix.support.NetworkWatcher;
import app.jalranix.support.QrLinkParser;
import app.jalranix.support.ShareLongClickListener;
import app.jalranix.support.StampUtil;
import app.jalranix.support.WebBridge;
import tasks.ActivityTask;

/** Launcher: the tracker site in a WebView, with the offline screen and the record button. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class MainActivity extends Activity {

    public static final String HOME_URL = "https://tracker.example/";

    // Bound to the main looper, so stampPhoto's results reach the page on the main thread
    // whichever thread stampPhoto runs on.
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public WebView webView;
    public View offlinePanel;
    public TextView offlineMessage;
    public View cameraButton;
    /** The page that the reload button and a returning network load. */
    public String homeUrl = HOME_URL;
    /** Set by a failed main-frame load until the next load starts. */
    public boolean loadFailed;
    // Non-null exactly while a watcher is registered: showOffline sets it and onDestroy
    // unregisters and clears it.
    public ConnectivityManager.NetworkCallback networkCallback;
    // Origin and callback of a page geolocation prompt, kept while the request with code 12 is
    // pending.
    public String geoOrigin;
    public GeolocationPermissions.Callback geoCallback;
    public AlertDialog permissionDialog;
    // The page's media permission request and the resources to grant, kept until
    // finishPermissionRequest answers them.
    public PermissionRequest webPermissionRequest;
    public String[] webPermissionResources;
    // The page's open file chooser; onActivityResult takes and clears it before answering, so it
    // is answered once.
    public ValueCallback<Uri[]> filePathCallback;
    /** Where the in-app camera writes its shot. */
    public File pendingShot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);
        offlinePanel = findViewById(R.id.offlinePanel);
        offlineMessage = findViewById(R.id.offlineMessage);
        cameraButton = findViewById(R.id.cameraButton);

        // The page needs JavaScript, DOM storage and geolocation, and may start media playback
        // without a tap.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Page scripts reach the WebBridge under the global name "JalraNix".
        webView.addJavascriptInterface(new WebBridge(this), "JalraNix");
        webView.setWebViewClient(new MainWebViewClient(this));
        webView.setWebChromeClient(new MainWebChromeClient(this));
        webView.setDownloadListener(new DownloadStartListener(this));
        webView.setOnLongClickListener(new ShareLongClickListener(this));
        findViewById(R.id.reloadButton).setOnClickListener(new ActionClickListener(this, 0));
        findViewById(R.id.trackPageButton).setOnClickListener(new ActionClickListener(this, 1));

        FrameLayout container = findViewById(R.id.fabContainer);
        // The camera button gets a touch listener, given the system touch slop and its container,
        // and also a click listener.
        cameraButton.setOnTouchListener(new DragTouchListener(this,
                ViewConfiguration.get(this).getScaledTouchSlop(), container));
        cameraButton.setOnClickListener(new ActionClickListener(this, 2));
        container.addOnLayoutChangeListener(new FabLayoutListener(this, container));
        // The button starts hidden only when the "fab_hidden" preference is true; it is visible by
        // default.
        cameraButton.setVisibility(JalraNixUtil.prefs(this).getBoolean("fab_hidden", false)
                ? View.GONE : View.VISIBLE);
        // The back-invoked dispatcher exists from API 33; older systems reach the same callback
        // through onBackPressed.
        if (Build.VERSION.SDK_INT >= 33) {
            CompatUtils.registerBackCallback(getOnBackInvokedDispatcher(), new BackNavigationCallback(this));
        }

        // A QR link carried by the launch intent takes precedence over homeUrl.
        String qrUrl = qrUrl(getIntent());
        webView.loadUrl(qrUrl != null ? qrUrl : homeUrl);

        // Each static flag is checked and set on the main thread, so while it stays set a
        // recreated activity starts no second thread of that kind.
        if (!JalraNixUtil.noticeCheckRunning) {
            JalraNixUtil.noticeCheckRunning = true;
            new Thread(new BackgroundTask(getApplicationContext(), 0)).start();
        }
        if (!JalraNixUtil.updateCheckRunning) {
            JalraNixUtil.updateCheckRunning = true;
            new Thread(new BackgroundTask(getApplicationContext(), 2)).start();
        }
    }

    /** A QR login link in the text that the intent carries, or null. */
    public static String qrUrl(Intent intent) {
        // Null intent gives null; otherwise the EXTRA_TEXT value, possibly null, goes to the
        // parser.
        return intent == null ? null : QrLinkParser.extractQrUrl(intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent; the page is only reloaded when that
        // intent carries a QR link.
        setIntent(intent);
        String qrUrl = qrUrl(intent);
        if (qrUrl != null) {
            webView.loadUrl(qrUrl);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering a callback that was never registered throws, so this runs only while a
        // watcher is held.
        if (networkCallback != null) {
            getSystemService(ConnectivityManager.class).unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Same handling as the API 33 callback registered in onCreate.
        new BackNavigationCallback(this).onBackInvoked();
    }

    /** Shows the offline screen with the message and watches for the network to return. */
    public static void showOffline(MainActivity activity, String message) {
        activity.offlineMessage.setText(message);
        activity.offlinePanel.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.GONE);
        // At most one watcher is registered, however often the page goes offline.
        if (activity.networkCallback == null) {
            activity.networkCallback = new NetworkWatcher(activity, 0);
            activity.getSystemService(ConnectivityManager.class)
                    .registerDefaultNetworkCallback(activity.networkCallback);
        }
    }

    // Linear search with equals; values and its elements must be non-null.
    public static boolean containsString(String[] values, String value) {
        for (String v : values) {
            if (v.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public void openInBrowser(Uri uri) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // no browser: the link is not opened
        }
    }

    public void openTracker() {
        startActivity(new Intent(this, TrackerActivity.class));
    }

    public File shotsDir() {
        File dir = new File(getCacheDir(), "shots");
        // mkdirs does nothing when the directory already exists.
        dir.mkdirs();
        return dir;
    }

    /** Opens the in-app camera for the pending file chooser; its result comes under code 13. */
    public void launchStampCamera() {
        // Named shot_<current millis>.jpg so successive shots don't overwrite each other; the path
        // is kept for the result with code 13.
        pendingShot = new File(shotsDir(), "shot_" + System.currentTimeMillis() + ".jpg");
        startActivityForResult(new Intent(this, StampCamera.class).putExtra("output", pendingShot.getPath()), 13);
    }

    /** The runtime permissions that the page's media resources need and that are not held. */
    public String[] missingMediaPermissions(String[] resources) {
        // Example: resources hold video and audio capture, CAMERA is held and RECORD_AUDIO is not,
        // giving [RECORD_AUDIO]; an empty result means nothing needs asking.
        ArrayList<String> missing = new ArrayList<>();
        if (containsString(resources, PermissionRequest.RESOURCE_VIDEO_CAPTURE)
                && !JalraNixUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            missing.add(Manifest.permission.CAMERA);
        }
        if (containsString(resources, PermissionRequest.RESOURCE_AUDIO_CAPTURE)
                && !JalraNixUtil.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            missing.add(Manifest.permission.RECORD_AUDIO);
        }
        return missing.toArray(new String[0]);
    }

    /** Answers the waiting page permission request, if any, and forgets it and its dialog. */
    public void finishPermissionRequest(boolean granted) {
        // The fields are cleared even with no request waiting; the dialog is only forgotten here,
        // not dismissed.
        if (webPermissionRequest != null) {
            if (granted) {
                webPermissionRequest.grant(webPermissionResources);
            } else {
                webPermissionRequest.deny();
            }
        }
        webPermissionRequest = null;
        webPermissionResources = null;
        permissionDialog = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // Granted only if at least one result came back and every one is granted: [GRANTED,
        // DENIED] gives false, and an empty array from a cancelled request counts as denied.
        boolean granted = results.length > 0;
        for (int result : results) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (requestCode == 12) {
            if (geoCallback != null) {
                // Geolocation uses only the first result and asks WebView not to retain the
                // decision.
                geoCallback.invoke(geoOrigin, results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED, false);
            }
            geoCallback = null;
            geoOrigin = null;
        } else if (requestCode == 15) {
            // On grant the chooser stays open and is answered when the camera returns with code
            // 13; on denial it is answered with null now.
            if (granted) {
                launchStampCamera();
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        } else if (requestCode == 2) {
            finishPermissionRequest(granted);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 11 is the system picker and 13 the in-app camera; other codes are ignored.
        if (requestCode != 11 && requestCode != 13) {
            return;
        }
        ValueCallback callback = filePathCallback;
        filePathCallback = null;
        // A cancelled or empty result answers the chooser with null so the page isn't left
        // waiting.
        if (resultCode != RESULT_OK || data == null) {
            if (callback != null) {
                callback.onReceiveValue(null);
            }
            return;
        }
        long now = System.currentTimeMillis();
        FileUploadTask task;
        if (requestCode == 13) {
            // Camera path: the file already holds the shot, its time comes from the result (now if
            // absent), with no Uri or bitmap, and the camera's stamp from the "fix" extra.
            task = new FileUploadTask(this, pendingShot, data.getLongExtra("time", now), null, null,
                    true, callback, (GpsFix) data.getSerializableExtra("fix"));
        } else {
            Uri uri = data.getData();
            // One pick arrives in getData, several in the ClipData; only the first item is used.
            if (uri == null && data.getClipData() != null) {  // several picked: the first goes back
                uri = data.getClipData().getItemAt(0).getUri();
            }
            // Picked path: copied to pick_<now>.jpg, the thumbnail bitmap used only without a Uri
            // (read through CompatUtils from API 33), stamped at now without an own location.
            task = new FileUploadTask(this, new File(shotsDir(), "pick_" + now + ".jpg"), now, uri,
                    uri != null ? null : Build.VERSION.SDK_INT >= 33 ? (Bitmap) CompatUtils.getBitmapExtra(data)
                            : (Bitmap) data.getParcelableExtra("data"), false, callback,
                    StampCamera.stampFor(this, now, null));
        }
        // The task's file work runs off the main thread.
        new Thread(task).start();
    }

    /**
     * Puts the photo (the camera's file, a picked Uri or a bitmap) into file and describes it in
     * message. Null when nothing usable came; else "stamp" to stamp at once or "ask" to ask first.
     */
    public String findPhoto(File file, long timestamp, Uri uri, Bitmap bitmap, boolean fromCamera,
                            boolean stamp, StringBuilder message) {
        // The camera path passes neither Uri nor bitmap, so the file is used as already written.
        if (file == null) {
            return null;
        }
        try {
            if (uri != null) {
                try (InputStream in = getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    in.transferTo(out);
                }
            } else if (bitmap != null) {
                try (OutputStream out = new FileOutputStream(file)) {
                    // JPEG quality 92 for a bitmap that has no file yet.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 92, out);
                }
            }
        } catch (IOException | RuntimeException e) {
            // Any read, write or resolver failure means no usable photo.
            return null;
        }
        // inJustDecodeBounds reads only the header; a missing, empty or non-image file leaves
        // width or height at zero or below and yields null.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        // For example a 4000×3000 shot fills the camera format with 4000 and 3000.
        message.append(getString(fromCamera ? R.string.camera_photo_format : R.string.picked_photo_format,
                bounds.outWidth, bounds.outHeight));
        return stamp ? "stamp" : "ask";
    }

    /**
     * Stamps the photo with time, place and heading, keeps its thumbnail as shot_last and hands the
     * stamped file to the page; without a usable photo the page gets nothing.
     */
    public void stampPhoto(File file, String mode, GpsFix fix, long timestamp, ValueCallback callback,
                           String message) {
        // A null mode means findPhoto found nothing, so decoding is skipped and the page gets the
        // same task as a failed write.
        Bitmap photo = mode == null ? null : StampUtil.decodeScaled(file);
        if (photo == null) {
            mainHandler.post(new ActivityTask(8, callback));
            return;
        }
        StampUtil.drawInfoOverlay(photo, StampUtil.overlayLines(timestamp, fix));
        // Written beside the source, named from time and fix.
        File stamped = new File(file.getParentFile(), StampUtil.formatFileName(timestamp, fix));
        try (OutputStream out = new FileOutputStream(stamped)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            JalraNixUtil.logEvent(this, "stamp_failed", e.getMessage());
            mainHandler.post(new ActivityTask(8, callback));
            return;
        }
        // The thumbnail is taken before recycle, which frees the bitmap's pixels.
        JalraNixUtil.putStringPref(this, "shot_last", StampUtil.toBase64Thumb(photo));
        JalraNixUtil.logEvent(this, "photo", message);
        photo.recycle();
        // Whether the mode was "stamp" travels with the stamped file to the chooser result.
        mainHandler.post(new FileChooserResultTask(this, "stamp".equals(mode), callback, stamped));
    }

    /** A Uri of the stamped file that the page can read. */
    public Uri shotUri(File file) {
        // A file-scheme Uri for the path.
        return Uri.fromFile(file);
    }
}

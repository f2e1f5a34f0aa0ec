package app.jalranix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import app.jalranix.support.JalraNixUtil;
import app.jalranix.support.LocationDb;
import app.jalranix.support.MainWebChromeClient;
import app.jalranix.support.MainWebViewClient;
import app.jalranix.support.WebBridge;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    ShadowWebView web;
    SharedPreferences prefs;
    final List<Object> answers = new ArrayList<>();

    @Before
    public void launch() {
        launch(new Intent(Intent.ACTION_MAIN));
    }

    void launch(Intent intent) {
        app = RuntimeEnvironment.getApplication();
        LocationDb.instance = null;
        prefs = JalraNixUtil.prefs(app);
        prefs.edit().putString("server_url", "http://127.0.0.1:1").commit();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        web = shadowOf(activity.webView);
    }

    /** Delivers a permission answer as the platform does, ending the pending request first. */
    void answer(int code, String permission, int... results) {
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(code, new String[]{permission}, results);
    }

    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** What the screen shows: each visible text and the page in the WebView. */
    static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) out.append("[web page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append("] ");
        if (view instanceof TextView) out.append("[").append(((TextView) view).getText()).append("] ");
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void startShowsTrackerSite() {
        assertEquals("https://tracker.example/", web.getLastLoadedUrl());
        assertTrue(web.getWebViewClient() instanceof MainWebViewClient);
        assertTrue(web.getWebChromeClient() instanceof MainWebChromeClient);
        assertTrue(web.getJavascriptInterface("JalraNix") instanceof WebBridge);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertEquals(View.GONE, activity.offlinePanel.getVisibility());
        StringBuilder screen = new StringBuilder();
        describe(activity.getWindow().getDecorView(), screen);
        System.out.println("MainActivity shows: " + screen);
        assertTrue(screen.toString().startsWith("[web page https://tracker.example/] [Rec] "));
    }

    @Test
    public void serverErrorShowsOfflineUntilGoodLoad() {
        MainWebViewClient client = (MainWebViewClient) web.getWebViewClient();
        client.onReceivedHttpError(activity.webView, request("https://tracker.example/a"),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        assertEquals(View.GONE, activity.offlinePanel.getVisibility());
        client.onReceivedHttpError(activity.webView, request("https://tracker.example/a"),
                new WebResourceResponse("text/html", "utf-8", 503, "Unavailable", null, null));
        assertEquals(View.VISIBLE, activity.offlinePanel.getVisibility());
        assertEquals(activity.getString(R.string.web_http_error_message, 503), activity.offlineMessage.getText().toString());
        activity.webView.loadUrl("about:blank");
        activity.networkCallback.onAvailable(null);
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("https://tracker.example/a", web.getLastLoadedUrl());
        client.onPageStarted(activity.webView, "https://tracker.example/a", null);
        client.onPageFinished(activity.webView, "https://tracker.example/a");
        assertEquals(View.GONE, activity.offlinePanel.getVisibility());
        assertNull(activity.networkCallback);
    }

    @Test
    public void linksAndDownloadsAreRouted() {
        MainWebViewClient client = (MainWebViewClient) web.getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://tracker.example/a")));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("http://tracker.example/b")));
        assertEquals("https://tracker.example/b", web.getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://elsewhere.example/c")));
        assertEquals("https://elsewhere.example/c", shadowOf(activity).getNextStartedActivity().getDataString());

        web.getDownloadListener().onDownloadStart("https://tracker.example/t.gpx", "", "", "application/gpx", 9);
        assertEquals(app.getString(R.string.fork_landing_page_noDownload_format), ShadowToast.getTextOfLatestToast());
        prefs.edit().putBoolean("share_allowed", true).commit();
        web.getDownloadListener().onDownloadStart("https://tracker.example/t.gpx", "", "", "application/gpx", 9);
        assertEquals(1, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
        assertEquals("Downloading t.gpx", ShadowToast.getTextOfLatestToast());
        web.getDownloadListener().onDownloadStart("https://tracker.example/app.apk", "", "", "", 9);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    PermissionRequest mediaRequest(String... resources) {
        return new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://tracker.example"); }
            public String[] getResources() { return resources; }
            public void grant(String[] granted) { answers.add(String.join(",", granted)); }
            public void deny() { answers.add("denied"); }
        };
    }

    @Test
    public void pagePermissionsAskFirst() {
        WebChromeClient chrome = web.getWebChromeClient();
        chrome.onGeolocationPermissionsShowPrompt("http://tracker.example", (o, allow, keep) -> answers.add(allow));
        chrome.onGeolocationPermissionsShowPrompt("https://tracker.example", (o, allow, keep) -> answers.add(o + allow));
        assertEquals(12, shadowOf(activity).getLastRequestedPermission().requestCode);
        answer(12, Manifest.permission.ACCESS_FINE_LOCATION, 0, 0);

        chrome.onPermissionRequest(mediaRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE, "other"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        chrome.onPermissionRequest(mediaRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE, "other"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(Manifest.permission.CAMERA),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        answer(2, Manifest.permission.CAMERA, 0);
        assertEquals(List.of(false, "https://tracker.exampletrue", "denied", PermissionRequest.RESOURCE_VIDEO_CAPTURE), answers);
    }

    WebChromeClient.FileChooserParams chooser(boolean capture, String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(type); }
        };
    }

    @Test
    public void fileChooserOpensCameraOrPicker() {
        WebChromeClient chrome = web.getWebChromeClient();
        ValueCallback<Uri[]> callback = uris -> answers.add(uris == null ? "none" : uris.length);
        assertTrue(chrome.onShowFileChooser(activity.webView, callback, chooser(true, "image/*")));
        assertEquals(15, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        answer(15, Manifest.permission.CAMERA, 0);
        assertEquals(13, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        assertTrue(chrome.onShowFileChooser(activity.webView, callback, chooser(true, "application/pdf")));
        assertEquals(11, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(app).checkActivities(true);
        assertFalse(chrome.onShowFileChooser(activity.webView, callback, chooser(false, "image/*")));
        assertEquals(app.getString(R.string.no_file_picker), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("none", "none"), answers);
    }

    @Test
    public void bridgeCallsReachTheApp() {
        WebBridge bridge = (WebBridge) web.getJavascriptInterface("JalraNix");
        assertEquals("1.14", bridge.appVersion());
        bridge.setRecorderButtonVisible(false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.cameraButton.getVisibility());
        assertTrue(prefs.getBoolean("fab_hidden", false));
        assertEquals(View.GONE, Robolectric.buildActivity(MainActivity.class).setup().get().cameraButton.getVisibility());

        assertFalse(bridge.canRecord() || bridge.startRecording());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(bridge.startRecording());
        ShadowLooper.idleMainLooper();
        assertEquals(TrackService.ACTION_START, shadowOf(app).getNextStartedService().getAction());
        assertTrue(prefs.getBoolean("recording", false));

        assertFalse(bridge.savePhoto("not base64 !", "a.jpg"));
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        assertTrue(bridge.savePhoto("/9j/4AAQ", "a.jpg"));
        assertEquals(6, saved.size());
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.photo_saved), ShadowToast.getTextOfLatestToast());

        bridge.openRecorder();
        ShadowLooper.idleMainLooper();
        assertEquals(TrackerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        bridge.shotHead("Facing 90\u00b0 E");
        assertTrue(prefs.getString("shot_head", "").endsWith("|Facing 90\u00b0 E"));
    }

    void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void recordButtonDragsAndTaps() {
        View button = activity.cameraButton;
        ViewGroup container = (ViewGroup) button.getParent();
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_MOVE, 2000, 2000);
        touch(button, MotionEvent.ACTION_UP, 2000, 2000);
        assertEquals(1f, prefs.getFloat("fab_fx", 0), 0.001);
        assertEquals(container.getHeight() - container.getPaddingBottom() - button.getHeight(), button.getY(), 0.5);
        assertFalse(shadowOf(activity).peekNextStartedActivity() != null);

        prefs.edit().putFloat("fab_fx", 0f).putFloat("fab_fy", 0f).commit();
        container.layout(0, 0, container.getWidth(), container.getHeight() - 1);
        assertEquals(container.getPaddingLeft(), button.getX(), 0.5);

        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(TrackerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backUsesWebHistoryFirst() {
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void sharedQrLoginLinkIsLoaded() {
        String token = "abcDEF0123456789_-abcDEF0123456789";
        launch(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT,
                "scan WWW.QRLOGIN.EXAMPLE/login.html?lang=th&qr=" + token + " now"));
        assertEquals("https://qrlogin.example/login.html?qr=" + token, web.getLastLoadedUrl());
        controller.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT,
                "mail me@qrlogin.example/login.html?qr=" + token));
        assertEquals("https://qrlogin.example/login.html?qr=" + token, web.getLastLoadedUrl());
    }
}

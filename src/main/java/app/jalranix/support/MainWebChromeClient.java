/*
 * Decides whether pages shown in the activity's WebView may use location, camera and microphone,
 * and handles their file-chooser requests. Each handler first checks the requesting origin or the
 * accepted file types. It answers at once when the page is not eligible or the Android permission
 * is already held. Otherwise it stores the request or callback in fields of the shared
 * MainActivity and starts a system permission prompt, a consent dialog or a picker, whose outcome
 * arrives after the handler returns. Only one pending web permission request and one file callback
 * are kept; a newer one replaces the older.
 */
package app.jalranix.support;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import app.jalranix.android.MainActivity;
import app.jalranix.android.R;

// WebChromeClient — forwards site geolocation, camera/microphone and file
// chooser requests to the native consent flow.
public final class MainWebChromeClient extends WebChromeClient {

    /**
     * Every pending callback, request and dialog is stored on this activity rather than in the
     * client, so it outlives the handler that created it.
     */
    public final MainActivity activity;

    public MainWebChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        // Only https origins whose host passes isOwnHost get location; anything else is refused
        // with retain set to false, so the refusal is not remembered and the page is asked about
        // again next time.
        Uri uri = Uri.parse(origin);
        if (!"https".equals(uri.getScheme()) ||
                !JalraNixUtil.isOwnHost(uri.getHost())) {
            callback.invoke(origin, false, false);
            return;
        }
        if (JalraNixUtil.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Grant without retaining the decision.
            callback.invoke(origin, true, false);
            return;
        }
        // Origin and callback are stored before requestPermissions because the system prompt
        // answers asynchronously; request code 12 identifies this request in that answer.
        activity.geoOrigin = origin;
        activity.geoCallback = callback;
        activity.requestPermissions(new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION },
                12);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Hosted pages may request protected resources only from the app's own
        // HTTPS origin. Other origins, insecure contexts and nonstandard ports
        // are denied automatically.
        Uri originUri = request.getOrigin();
        // allowed stays null, and the request is denied, unless the origin is https on the own
        // host with the default port and audio or video capture is among the requested resources.
        String[] allowed = null;
        if (originUri != null) {
            String scheme = originUri.getScheme();
            String host = originUri.getHost();
            int port = originUri.getPort();
            String[] requested = request.getResources();
            // Uri.getPort returns -1 when the origin names no port, so an origin ending in :443 or
            // with no port passes, while one ending in :8443 is denied.
            if (requested != null && "https".equalsIgnoreCase(scheme) &&
                    JalraNixUtil.isOwnHost(host) && (port == -1 || port == 443)) {
                boolean audio = false;
                boolean video = false;
                // Only audio and video capture survive this filter; other resources are silently
                // dropped, e.g. {VIDEO_CAPTURE, PROTECTED_MEDIA_ID} yields {VIDEO_CAPTURE}, and
                // {PROTECTED_MEDIA_ID} alone leaves allowed null.
                for (String resource : requested) {
                    if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                        audio = true;
                    }
                    if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                        video = true;
                    }
                }
                if (audio && video) {
                    allowed = new String[] {
                            PermissionRequest.RESOURCE_AUDIO_CAPTURE,
                            PermissionRequest.RESOURCE_VIDEO_CAPTURE };
                } else if (audio) {
                    allowed = new String[] { PermissionRequest.RESOURCE_AUDIO_CAPTURE };
                } else if (video) {
                    allowed = new String[] { PermissionRequest.RESOURCE_VIDEO_CAPTURE };
                }
            }
        }
        if (allowed == null) {
            request.deny();
            return;
        }
        // When the app already holds every Android permission the filtered resources need, the
        // page is granted them with no dialog.
        if (activity.missingMediaPermissions(allowed).length == 0) {
            request.grant(allowed);
            return;
        }
        // A new request supersedes any consent dialog still open for an earlier one.
        if (activity.permissionDialog != null) {
            activity.permissionDialog.dismiss();
        }
        // Runs while webPermissionRequest still refers to any earlier request; the new request is
        // stored only after it.
        activity.finishPermissionRequest(false);
        activity.webPermissionRequest = request;
        activity.webPermissionResources = allowed;
        // The title and message say camera whenever video is among the allowed resources, even
        // alongside audio, and microphone only for audio alone; cancel, OK and back-cancel each
        // have their own listener.
        activity.permissionDialog = new AlertDialog.Builder(activity)
                .setTitle(MainActivity.containsString(allowed,
                        PermissionRequest.RESOURCE_VIDEO_CAPTURE)
                        ? R.string.camera_permission_title : R.string.microphone_permission_title)
                .setMessage(MainActivity.containsString(allowed,
                        PermissionRequest.RESOURCE_VIDEO_CAPTURE)
                        ? R.string.camera_permission_message
                        : R.string.microphone_permission_message)
                .setNegativeButton(R.string.action_cancel,
                        new DialogButtonListener(2, activity))
                .setPositiveButton(R.string.action_ok,
                        new PositiveClickListener(activity, allowed, 2))
                .setOnCancelListener(new DialogCancelListener(activity))
                .show();
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        // Compared by identity: only the request the activity currently holds is cleared, so a
        // cancel for an already superseded request changes nothing.
        if (request != activity.webPermissionRequest) {
            return;
        }
        activity.webPermissionRequest = null;
        activity.webPermissionResources = null;
        if (activity.permissionDialog != null) {
            activity.permissionDialog.dismiss();
        }
        // Cleared after dismissing so later checks in onPermissionRequest see no open dialog.
        activity.permissionDialog = null;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                     FileChooserParams params) {
        if (activity.filePathCallback != null) {  // never leak an earlier, unanswered picker
            activity.filePathCallback.onReceiveValue(null);
        }
        // Stored before any branch so the camera path, the permission result or the picker result
        // can answer it; the catch below clears it again.
        activity.filePathCallback = callback;

        // With capture enabled, image or unspecified accept types open the
        // in-app camera instead of the system picker.
        if (params.isCaptureEnabled()) {
            String[] acceptTypes = params.getAcceptTypes();
            boolean captureOnly = acceptTypes == null || acceptTypes.length == 0;
            for (int i = 0; !captureOnly && i < acceptTypes.length; i++) {
                String acceptType = acceptTypes[i];
                captureOnly = acceptType == null || acceptType.isEmpty() ||
                        acceptType.startsWith("image/") || acceptType.equals("*/*");
            }
            if (captureOnly) {
                if (JalraNixUtil.hasPermission(activity, Manifest.permission.CAMERA)) {
                    activity.launchStampCamera();
                } else {
                    // Without the camera permission the prompt is shown first under request code
                    // 15; the callback stays pending meanwhile.
                    activity.requestPermissions(
                            new String[] { Manifest.permission.CAMERA }, 15);
                }
                // Returning true in both camera branches tells the WebView that filePathCallback
                // will be answered later.
                return true;
            }
        }

        try {
            Intent intent = params.createIntent();
            // Multiple selection is asked of the picker only when the page's input allows it.
            if (params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            activity.startActivityForResult(intent, 11);
            return true;
        } catch (ActivityNotFoundException e) {
            // No picker available: report failure to the page.
            activity.filePathCallback = null;
            // The stored callback is dropped and false is returned, so the WebView does not wait
            // on a callback this code will never answer.
            Toast.makeText(activity, R.string.no_file_picker,
                    Toast.LENGTH_LONG).show();
            return false;
        }
    }
}

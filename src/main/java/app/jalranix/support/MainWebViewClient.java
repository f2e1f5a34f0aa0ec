package app.jalranix.support;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.jalranix.android.MainActivity;
import app.jalranix.android.R;

// WebViewClient — diverts top-level 5xx and network errors to the
// reload/offline screen, keeps navigations to other hosts external.
public final class MainWebViewClient extends WebViewClient {

    public final MainActivity activity;

    public MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * onPageFinished also runs after a failed load. The error callbacks set loadFailed and only
     * onPageStarted clears it, so a failed page leaves the offline screen up.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // A page loaded without error: hide the offline screen and stop watching the network.
        if (!activity.loadFailed) {
            activity.offlinePanel.setVisibility(View.GONE);
            activity.webView.setVisibility(View.VISIBLE);
            if (activity.networkCallback != null) {
                ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
                if (cm != null) {
                    try {
                        cm.unregisterNetworkCallback(activity.networkCallback);
                    } catch (RuntimeException ignored) {
                        // nothing to unregister
                    }
                }
                // Cleared so a later finished page does not unregister the same callback again.
                activity.networkCallback = null;
            }
        }
        // Cookies are flushed to storage after every finished load, including failed ones.
        CookieManager.getInstance().flush();
    }

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
        // A new load clears the error flag, so its own onPageFinished may hide the offline screen.
        activity.loadFailed = false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        if (!request.isForMainFrame()) {  // subresource failures are ignored
            return;
        }
        activity.loadFailed = true;
        // homeUrl takes the URL of the failed main-frame request, not the start page.
        activity.homeUrl = request.getUrl().toString();
        MainActivity.showOffline(activity, activity.getString(R.string.web_error_message));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        // Only server errors (5xx) on the main frame get the reload screen;
        // other responses are rendered by the WebView as usual.
        if (!request.isForMainFrame() || errorResponse.getStatusCode() < 500) {
            return;
        }
        activity.loadFailed = true;
        activity.homeUrl = request.getUrl().toString();
        MainActivity.showOffline(activity, activity.getString(R.string.web_http_error_message,
                errorResponse.getStatusCode()));
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Recreate the whole activity to get a fresh WebView.
        activity.recreate();
        // Returning true reports the renderer loss as handled, so the app process is not killed.
        // The old WebView must not be used after this.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        // A missing scheme becomes "", which matches neither check, so such links open in the
        // browser.
        String scheme = uri.getScheme() == null ? "" : uri.getScheme();
        String host = uri.getHost();
        boolean ownHost = JalraNixUtil.isOwnHost(host);
        if (ownHost && "https".equals(scheme)) {
            return false;  // ours, and secure: let the WebView handle it
        }
        if (ownHost && "http".equals(scheme)) {
            // Load cleartext links to our own host over https instead.
            view.loadUrl(uri.buildUpon().scheme("https").build().toString());
            return true;
        }
        // Every other host or scheme ends up here, including own-host links with a non-web scheme.
        activity.openInBrowser(uri);
        return true;
    }
}

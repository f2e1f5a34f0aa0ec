/*
 * Decides what happens to a download the web view starts, based on the parsed URL's scheme and
 * host. HTTPS links from the app's own host open in the browser when the path ends in .apk.
 * Otherwise they are refused with a toast while the share_allowed preference is off, or queued
 * with the system download manager carrying the page's cookies. HTTPS links from other hosts open
 * in the browser, and anything that is not HTTPS is dropped without feedback.
 */
package app.jalranix.support;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import app.jalranix.android.MainActivity;
import app.jalranix.android.R;

/**
 * Handles downloads started in the web view: own-host files go to the download
 * manager when sharing is allowed, APKs and other HTTPS links open externally.
 */
public final class DownloadStartListener implements DownloadListener {

    public final MainActivity activity;

    public DownloadStartListener(MainActivity target) {
        super();
        this.activity = target;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String type, long length) {
        final MainActivity host = this.activity;
        final Uri target;
        target = Uri.parse(url);
        final boolean fromOwnHost;
        // Both checks are needed: a matching host over plain http is not treated as own-host and
        // falls through to the last branch, where it is ignored.
        fromOwnHost = "https".equals(target.getScheme()) && JalraNixUtil.isOwnHost(target.getHost());
        if (fromOwnHost) {
            if (target.getPath() != null && target.getPath().endsWith(".apk")) {
                host.openInBrowser(target);
            } else if (!JalraNixUtil.prefs(host).getBoolean("share_allowed", false)) {
                Toast.makeText(host, R.string.fork_landing_page_noDownload_format, Toast.LENGTH_LONG).show();
            } else {
                try {
                    DownloadManager.Request request =
                            new DownloadManager.Request(target);

                    String cookies;
                    // Forwarding the web view's cookies for this URL lets the download manager
                    // fetch files that need the signed-in session; when the store has no cookies,
                    // no header is added.
                    cookies = CookieManager.getInstance().getCookie(url);
                    if (cookies != null) {
                        request.addRequestHeader("Cookie", cookies);
                    }
                    // The name is derived from the Content-Disposition header, the URL and the
                    // MIME type, and is used both as the notification title and as the destination
                    // file name.
                    String fileName = URLUtil.guessFileName(url, contentDisposition, type);

                    request.setTitle(fileName);
                    if (type != null && !type.isEmpty()) {
                        request.setMimeType(type);
                    }

                    request.setNotificationVisibility
                            (DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // Application-private external files directory.
                    request.setDestinationInExternalFilesDir(host, Environment.DIRECTORY_DOWNLOADS, fileName);

                    final DownloadManager service =
                            (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
                    if (service != null) {
                        service.enqueue(request);
                    }
                    Toast.makeText(host, host.getString(R.string.fork_landing_page_notify_download_format, fileName), Toast.LENGTH_LONG).show();
                } catch (RuntimeException fault) {
                    // Any runtime failure while building or enqueuing the request ends in a
                    // failure toast instead of a crash.
                    Toast.makeText(host, R.string.fork_landing_page_queueFailure_format, Toast.LENGTH_LONG).show();
                }
            }
        } else if ("https".equals(target.getScheme())) {
            host.openInBrowser(target);
        }
    }
}

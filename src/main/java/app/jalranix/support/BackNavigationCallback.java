package app.jalranix.support;

import android.window.OnBackInvokedCallback;

import app.jalranix.android.MainActivity;

/**
 * Navigates back in the web view, or moves the task to the back when there is
 * no history left.
 */
public final class BackNavigationCallback implements OnBackInvokedCallback {

    public final MainActivity activity;

    public BackNavigationCallback(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onBackInvoked() {
        final MainActivity host = this.activity;
        // Web history is consumed first. With none left, the task moves back instead of the
        // activity finishing.
        if (host.webView.canGoBack()) {
            host.webView.goBack();
        } else {
            host.moveTaskToBack(true);
        }
    }
}

/*
 * Routes a button click to one of three web view actions chosen by the action code fixed at
 * construction: 0 loads the activity's home URL, 1 loads a fixed tracker page, and any other code,
 * negatives included, asks the activity to open its tracker.
 */
package app.jalranix.support;

import android.view.View;

import app.jalranix.android.MainActivity;

/**
 * Click handler for the activity's buttons, selected by action code.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int action;
    public final MainActivity activity;

    public ActionClickListener(MainActivity target, int type) {
        super();
        this.action = type;
        this.activity = target;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.action) {
            case 0: {
                final MainActivity host = this.activity;
                host.webView.loadUrl(host.homeUrl);
                break;
            }
            case 1:
                this.activity.webView.loadUrl("https://tracker.example/track.html");
                break;
            default: {
                this.activity.openTracker();
                break;
            }
        }
    }
}

package app.jalranix.support;

import android.content.Intent;
import android.graphics.Bitmap;
import android.window.OnBackInvokedDispatcher;

/**
 * Static helper methods using newer platform APIs.
 */
public abstract class CompatUtils {

    /** Registers the back callback with the default priority. */
    public static void registerBackCallback(final OnBackInvokedDispatcher dispatcher, final BackNavigationCallback callback) {
        // Registration requires API 33.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static Object getBitmapExtra(Intent intent) {
        // This typed overload exists only from API 33.
        return intent.getParcelableExtra("data", Bitmap.class);
    }
}

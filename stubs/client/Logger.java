// Stand-in for the bundled libraries' logger (Play services client internals; not this app's code).
package client;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}

/*
 * Returns an Executor that runs work on the app's main thread. From API 28 it uses the platform's
 * main executor, and on older releases it uses a HandlerExecutor over a Handler bound to the main
 * looper.
 */
package app.exec;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.util.concurrent.Executor;

import executor.HandlerExecutor;

public abstract class MainExecutors
{
	public static Executor mainThreadExecutor(Context context) {
		return Build.VERSION.SDK_INT >= 28 ? context.getMainExecutor() : new HandlerExecutor(new Handler(context.getMainLooper()),1);
	}
}

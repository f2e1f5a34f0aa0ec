/*
 * Static one-call wrappers around platform and library methods. They set notification builder and
 * action flags, save styleable attribute data on a ButtonBarLayout, start the tracking service in
 * the foreground, adjust ListPopup clipping and touch modality, and bind a service with a callback
 * Executor.
 */
package app.notify;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.ButtonBarLayout;

import app.jalranix.android.TrackService;

import widgets.ListPopup;

import binding.ServiceCallback;

import java.util.concurrent.Executor;

public abstract class NotificationHelpers
{
   public static void disableContextual(Notification.Action.Builder builder) {
      builder.setContextual(false);
   }

public static void saveStyleableData(ButtonBarLayout layout, Context context, int[] styleable, AttributeSet attrs, TypedArray typedArray) {
    // The two trailing zeros are passed as the default style attribute and the default style
    // resource.
    layout.saveAttributeDataForStyleable(context,styleable,attrs, typedArray, 0, 0);
}

   public static void clearBubbleMetadata(Notification.Builder builder) {
      builder.setBubbleMetadata(null);
   }

   public static void setAllowGeneratedActions(Notification.Builder builder, boolean allowGeneratedActions) {
      builder.setAllowSystemGeneratedContextualActions(allowGeneratedActions);
   }

	public static void startForegroundService(TrackService svc, Notification notif) {
		// The foreground notification always uses id 1 and declares the location
		// foreground-service type, so the service must be allowed that type.
		svc.startForeground(1, notif, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
	}

public static void clipToScreen(ListPopup popup) {
    popup.setIsClippedToScreen(true);
}

public static boolean bindServiceCompat(Context context, Intent serviceIntent, Executor executor, ServiceCallback serviceConnection) {
    // The flag value 4225 is passed unchanged. The boolean result reports whether the bind request
    // was accepted, not whether a connection exists yet.
    return context.bindService(serviceIntent, 4225, executor, serviceConnection);
}

public static void disableTouchModal(ListPopup popup) {
    popup.setTouchModal(false);
}

}

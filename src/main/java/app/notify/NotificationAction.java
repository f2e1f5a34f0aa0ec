/*
 * Builds a notification action from a title and a PendingIntent, with a fixed drawable as its
 * icon, an empty extras Bundle, and both enabled and userVisible set to true. The title is
 * shortened by NotificationBuilderState.truncate. The icon's resource id is kept only when the
 * icon's type reads as a resource.
 */
package app.notify;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import app.jalranix.android.R;

import java.lang.reflect.InvocationTargetException;

public final class NotificationAction {
   public boolean enabled;
   public IconCompat icon;
   public int iconResId;
   public final CharSequence title;
   public final PendingIntent actionIntent;
   public final Bundle extras;
   public final boolean userVisible;

   public NotificationAction(String title, PendingIntent pendingIntent) {
      IconCompat compat = IconCompat.createWithResource(R.drawable.ic_action);
      Bundle bundle = new Bundle();
      this.enabled = true;
      this.icon = compat;
      // Resolve the icon type, through reflection before API 28.
      int type = compat.type;
      // A type of -1 makes the code treat compat.data as a platform Icon and ask that Icon for its
      // real type.
      if (type == -1) {
         int sdk = Build.VERSION.SDK_INT;
         Icon platformIcon = (Icon) compat.data;
         if (sdk >= 28) {
            type = platformIcon.getType();
         } else {
            try {
               type = (Integer) platformIcon.getClass().getMethod("getType").invoke(platformIcon);
            } catch (IllegalAccessException e) {
               // Each reflection failure is logged and leaves type at -1, so the resource check
               // below fails and iconResId keeps its default.
               Log.e("IconCompat", "Unable to get icon type " + platformIcon, e);
               type = -1;
            } catch (InvocationTargetException e) {
               Log.e("IconCompat", "Unable to get icon type " + platformIcon, e);
               type = -1;
            } catch (NoSuchMethodException e) {
               Log.e("IconCompat", "Unable to get icon type " + platformIcon, e);
               type = -1;
            }
         }
      }
      // For every other type iconResId stays 0.
      if (type == Icon.TYPE_RESOURCE) {
         this.iconResId = compat.getResId();
      }

      // A null title stays null, and a 6000-character title keeps only its first 5120 characters.
      this.title = NotificationBuilderState.truncate(title);
      this.actionIntent = pendingIntent;
      this.extras = bundle;
      this.userVisible = true;
      this.enabled = true;
   }
}

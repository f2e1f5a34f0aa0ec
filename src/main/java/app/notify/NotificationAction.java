package app.notify;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import java.lang.reflect.InvocationTargetException;

/**
 * One notification action with a title, an intent, an icon and an empty extras bundle.
 */
public final class NotificationAction {
   public boolean enabled;
   public IconCompat icon;
   public int iconResId;
   public final CharSequence title;
   public final PendingIntent actionIntent;
   public final Bundle extras;
   public final boolean userVisible;

   public NotificationAction(String title, PendingIntent pendingIntent) {
      IconCompat compat = IconCompat.a(2131099742);
      Bundle bundle = new Bundle();
      this.enabled = true;
      this.icon = compat;
      // Resolve the icon type, through reflection before API 28.
      int type = compat.a;
      // -1 means the icon holds a platform Icon, whose own type has to be asked for.
      if (type == -1) {
         int sdk = Build.VERSION.SDK_INT;
         Icon platformIcon = (Icon) compat.b;
         if (sdk >= 28) {
            type = platformIcon.getType();
         } else {
            // Any reflection failure is logged and leaves the type at -1, so no resource id is
            // read.
            try {
               type = (Integer) platformIcon.getClass().getMethod("getType").invoke(platformIcon);
            } catch (IllegalAccessException e) {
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
      // Type 2 is Icon.TYPE_RESOURCE; for every other type iconResId stays 0.
      if (type == 2) {
         this.iconResId = compat.b();
      }

      // The title is capped at 5120 characters, and a null title stays null.
      this.title = NotificationBuilderState.truncate(title);
      this.actionIntent = pendingIntent;
      this.extras = bundle;
      this.userVisible = true;
      this.enabled = true;
   }
}

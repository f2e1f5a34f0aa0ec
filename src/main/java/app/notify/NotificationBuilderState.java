/*
 * Holds the mutable settings of a notification under construction, such as title, text, intent,
 * priority, channel id and two action lists. It also has a static helper that caps text length.
 */
package app.notify;

import files.FileOutput;

import android.app.PendingIntent;
import android.os.Bundle;

import java.util.ArrayList;

public final class NotificationBuilderState {
   public ArrayList actions;
   public CharSequence title;
   public CharSequence text;
   public PendingIntent intent;
   public int priority;
   public boolean silent;
   public FileOutput style;
   public boolean groupSummary;
   public Bundle extras;
   public String channelId;
   public boolean loops;
   public ArrayList extraActions;

   // Cuts the text down to at most 5120 characters.
   public static CharSequence truncate(String s) {
      if (s == null) {
         return s;
      }
      // Length 5120 or less returns the same string, while 5121 returns its first 5120 characters.
      return s.length() > 5120 ? s.subSequence(0, 5120) : s;
   }
}

/*
 * Static wrappers that post a retry task on a Handler after 500 ms, create and build
 * PrecomputedText parameter builders, and set an action's semantic action to none.
 */
package app.notify;

import android.app.Notification;
import android.os.Handler;
import android.text.PrecomputedText;
import android.text.TextPaint;

import retry.RetryTask;

public abstract class TextParamsHelpers
{

    public static boolean postDelayedRetry(Handler handler, RetryTask r) {
        // The string token groups this post so it can later be removed by token. postDelayed
        // returns false when the message could not be queued.
        return handler.postDelayed(r, "retry_token", 500L);
    }

   public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint textPaint) {
      return new PrecomputedText.Params.Builder(textPaint);
   }

   public static void setNoSemanticAction(Notification.Action.Builder builder) {
      builder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);
   }

   public static void buildParams(PrecomputedText.Params.Builder builder) {
      builder.build();
   }

}

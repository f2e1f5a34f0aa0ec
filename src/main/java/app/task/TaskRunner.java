/*
 * A single Runnable whose run method switches on an int kind and casts the shared target to the
 * type that kind needs, so a mismatched kind and target fails with ClassCastException. The jobs
 * include an auto-scroll animation frame, moving pending LiveData into its value, redrawing a
 * camera stamp overlay, a tracker timer and status refresh, popup and toolbar actions, client
 * connection and sign-in callbacks, timeout cancellation, future cancellation, and draining a
 * SerialExecutor queue. Kinds 3 and 4 always repost the same instance, and kind 1 reposts while
 * animating, so those jobs repeat on their own.
 */
package app.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;

import app.jalranix.android.StampCamera;
import app.jalranix.android.TrackerActivity;

import app.jalranix.support.StampUtil;
import app.jalranix.support.TaskWrapper;

import autoscroll.AutoScroller;
import autoscroll.ScrollState;

import widgets.DropDownListView;
import widgets.MenuPopupPresenter;
import widgets.PopupController;

import connection.ClientConnection;
import connection.ConnectionManager;
import connection.SignInCoordinator;

import futures.PendingFuture;

import logging.Logger;

import model.StateUpdate;

import status.ConnectionStatus;

import timeout.TimeoutScheduler;

import executor.SerialExecutor;

import holders.ReferenceHolder;

public final class TaskRunner implements Runnable
{
	/**
	 * The cast type follows kind: 1 AutoScroller, 2 LiveData, 3 StampCamera, 4 TrackerActivity, 11
	 * TimeoutScheduler, 13 SerialExecutor, and any unlisted kind ReferenceHolder.
	 */
	public final Object target;
	public final int kind;
	
	public TaskRunner(int kind, Object target){
		this.kind = kind;
		this.target = target;
	}

	/**
	 * Sets kind 10 and stores only the update; the manager argument is not kept.
	 */
	public TaskRunner(ConnectionManager manager, StateUpdate update){
		this.kind = 10;
		this.target = update;
	}

	/**
	 * Sets kind 0 with the controller as target; the int argument is not kept.
	 */
	public TaskRunner(PopupController controller, int ignored){
		this.kind = 0;
		this.target = controller;
	}

	// Runs the queued tasks one after another until the queue is empty,
	// restoring the thread's interrupt flag when done.
	public void drainQueue() {
		SerialExecutor executor = (SerialExecutor) this.target;
		boolean markedRunning = false;
		boolean interrupted = false;
		try {
			while (true) {
				Runnable task;
				synchronized (executor.queue) {
					// State 4 marks a drain in progress, so a second call returns at once and
					// leaves the queue to the running drain. runCount grows by one for each drain
					// that actually starts.
					if (!markedRunning) {
						if (executor.state == 4) {
							return;
						}
						executor.runCount += 1L;
						executor.state = 4;
						markedRunning = true;
					}

					task = executor.queue.poll();
					// The idle state 1 is set while the queue lock is still held, so seeing an
					// empty queue and leaving the running state happen as one step.
					if (task == null) {
						executor.state = 1;
						return;
					}
				}

				// Thread.interrupted clears the flag before each task, so one task's interrupt
				// does not reach the next, and any seen interrupt is remembered for the finally
				// block.
				interrupted |= Thread.interrupted();

				try {
					task.run();
				} catch (RuntimeException e) {
					// A RuntimeException from one task is logged and the loop moves on to the next
					// task. Errors are not caught here and reach kind 13 in run.
					Logger.error("SequentialExecutor", "Exception while executing runnable " + task, e);
				}
			}
		} finally {
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}

	@Override public final void run(){switch (this.kind) {
		case 0:
			((PopupController) this.target).getClass();
			return;
		case 1:
		 	// Each call handles one animation frame and reposts itself through postOnAnimation
		 	// while animating stays true.
		 	AutoScroller autoScroller = (AutoScroller) this.target;
			if (autoScroller.animating) {
				// The first frame after a reset starts the ramp at the current animation time,
				// with no stop time yet and a stopValue of 0.5.
				if (autoScroller.needsReset) {
					autoScroller.needsReset = false;
					long startTime = AnimationUtils.currentAnimationTimeMillis();
					ScrollState state = autoScroller.scroller;
					state.startTime = startTime;
					state.stopTime = -1L;
					state.lastDeltaTime = startTime;
					state.stopValue = 0.5F;
				}

				// Animating stops once the ramp-down after a set stop time has fully elapsed, or
				// when shouldAnimate returns false, and nothing is reposted.
				if ((autoScroller.scroller.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > autoScroller.scroller.stopTime + autoScroller.scroller.rampDownDuration) || (!autoScroller.shouldAnimate())) {
					autoScroller.animating = false;
					return;
				}

				// One ACTION_CANCEL ends the view's own touch handling before the list
				// is scrolled.
				if (autoScroller.needsCancel) {
					autoScroller.needsCancel = false;
					long uptime = SystemClock.uptimeMillis();
					MotionEvent cancelEvent = MotionEvent.obtain(uptime, uptime, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
					autoScroller.view.onTouchEvent(cancelEvent);
					cancelEvent.recycle();
				}

				ScrollState scrollState = autoScroller.scroller;
				if (scrollState.lastDeltaTime == 0L) {
					throw new RuntimeException("Cannot compute scroll delta before calling start()");
				} else {
					long now = AnimationUtils.currentAnimationTimeMillis();
					float value = scrollState.valueAt(now);
					long elapsed = now - scrollState.lastDeltaTime;
					scrollState.lastDeltaTime = now;
					// The factor 4v − 4v² equals 1 at v = 0.5 and 0 at v = 0 or 1. For example, 16
					// ms elapsed, v = 0.5 and velocityY = 2 give 16 × 1 × 2 = 32 pixels, and the
					// int cast truncates toward zero.
					int delta = (int) (elapsed * (value * 4.0F + -4.0F * value * value) * scrollState.velocityY);

					autoScroller.listView.scrollListBy(delta);
					autoScroller.view.postOnAnimation(this);

				}
			}
		 break;

		case 2:
			Object pendingValue;
			LiveData liveData = (LiveData) this.target;
			// The pending value is swapped for NOT_SET under mDataLock, and setValue runs outside
			// the lock on this thread.
			synchronized (liveData.mDataLock) {
				pendingValue = liveData.mPendingData;
				liveData.mPendingData = LiveData.NOT_SET;
			}
			liveData.setValue(pendingValue);
		 break;
case 3:
	StampCamera stampcamera = (StampCamera)this.target;
	final int w = stampcamera.focusImage.getWidth();
	final int h = stampcamera.focusImage.getHeight();

	// Only draw once the view has been measured
	if (w > 0 && h > 0) {
		// The bitmap is reused while its size matches the view and is recreated at ARGB_8888 when
		// the size differs.
		if (stampcamera.bitmap == null || stampcamera.bitmap.getWidth() != w || stampcamera.bitmap.getHeight() != h) {
			stampcamera.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}

		final long now = System.currentTimeMillis();
		stampcamera.stampState = stampcamera.buildStamp(now);
		stampcamera.bitmap.eraseColor(Color.TRANSPARENT);
		final android.content.res.Resources res = stampcamera.getResources();
		final float density = res.getDisplayMetrics().density;

		// Detect status bar height to position overlay below the system UI
		final int resStatusId = res.getIdentifier("status_bar_height", "dimen", "android");
		// For example, at density 2 with a 48 px status bar, topPad is 8 + 48 = 56 px; without the
		// dimen it would be 8 + 48 dp-scaled = 56 px as well.
		final float topPad = 4f * density + (resStatusId > 0 ? stampcamera.getResources().getDimensionPixelSize(resStatusId) : 24f * density);

		// Draw the stamp lines on a rounded box, anchored top-right
		Bitmap overlay = stampcamera.bitmap;
		String[] lines = StampUtil.overlayLines(now, stampcamera.stampState);
		float textSize = density * 13.0F;
		float margin = density * 10.0F;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typeface.SANS_SERIF);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.RIGHT);
		float maxWidth = 0.0F;
		for (String line : lines) {
			maxWidth = Math.max(maxWidth, paint.measureText(line));
		}
		float padding = 0.32F * textSize;
		float lineHeight = 1.25F * textSize;
		float right = overlay.getWidth() - margin;
		// Lines are right-aligned at textX, 4.75 text sizes left of the box's right edge, and the
		// gap up to right is where the compass is drawn.
		float textX = right - 4.75F * textSize;
		float boxHeight = lines.length * lineHeight + padding * 2.0F;
		Canvas canvas = new Canvas(overlay);
		paint.setColor(Color.argb(184, 10, 20, 50));
		float radius = 8.0F * textSize / 13.0F;
		// The box starts 0.55 text sizes left of the widest line's left end and extends down from
		// topPad by every line height plus padding above and below.
		RectF box = new RectF(textX - maxWidth - 0.55F * textSize, topPad, right, topPad + boxHeight);
		canvas.drawRoundRect(box, radius, radius, paint);
		paint.setColor(Color.WHITE);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		for (int i = 0; i < lines.length; i++) {
			float descent = fontMetrics.descent;
			float ascent = fontMetrics.ascent;
			// Each baseline centres the glyph height in its lineHeight slot: slot top, plus half
			// the spare height, minus the negative ascent.
			canvas.drawText(lines[i], textX,
					(lineHeight - (descent - ascent)) / 2.0F + (i * lineHeight + (topPad + padding)) - ascent, paint);
		}
		if (lines.length >= 3) {
			// The compass needs at least three lines, because its facing comes from the third
			// line. It is centred 2.4 text sizes left of right, at the box's vertical centre, with
			// a size of 2 text sizes.
			StampUtil.drawCompass(canvas, right - 0.3F * textSize - 2.1F * textSize, box.centerY(), textSize * 2.0F, StampUtil.parseFacing(lines[2]));
		}
		stampcamera.focusImage.setImageBitmap(stampcamera.bitmap);
		stampcamera.focusImage.invalidate();
	}

	// The repost happens even before the view is measured, so drawing is retried every 250 ms
	// until a size is known.
	stampcamera.handler.postDelayed(this, 250);
	break;
			case 4:
				TrackerActivity tracker = (TrackerActivity) this.target;
				if (tracker.timerActive) {
					long startedMs = tracker.timerStartMs;
					final long nowBoot = SystemClock.elapsedRealtime();
					// The timer is cleared when its start is negative, lies ahead of the clock, or
					// is at least 600000 ms old. elapsedRealtime keeps counting through device
					// sleep.
					if (startedMs < 0 || nowBoot < startedMs || (nowBoot - startedMs) >= 10 * 60 * 1000L) {
						tracker.timerActive = false;
						tracker.timerStartMs = -1L;
						tracker.updateServiceView();
					}
				}
				tracker.refreshStatus();
				// The status refresh runs on every tick, whether or not a timer is active, and the
				// job repeats every 1000 ms.
				tracker.uiHandler.postDelayed(this, 1000);
				return;
		 	case 5:
			 	((DropDownListView) this.target).resolveHoverRunnable = null;
			 	((DropDownListView) this.target).drawableStateChanged();
			 	return;
		 case 6:
			 // The overflow menu is shown only when the toolbar has a menu view and that view has
			 // a presenter; otherwise nothing happens.
			 ActionMenuView menuView = ((Toolbar) this.target).mMenuView;
			 if (menuView != null) {
				 MenuPopupPresenter presenter = menuView.mPresenter;
				 if (presenter != null) {
					 presenter.showOverflowMenu();
				 }
			 }
			 return;
		 case 7:
			 ((ClientConnection) this.target).resume();
			 return;
		 case 8:
			 // The TaskWrapper's own target holds the ClientConnection, and the disconnect message
			 // names the client's runtime class.
			 ClientConnection connection = (ClientConnection) ((TaskWrapper) this.target).target;
			 connection.client.disconnect(connection.client.getClass().getName().concat(" disconnecting because it was signed out."));
			 return;
		 // The sign-in listener receives a failure carrying a ConnectionStatus built with status
		 // code 4.
		 case 9:
			 ((SignInCoordinator) this.target).listener.onFailure(new ConnectionStatus(4));
			 return;
		 case 10:
			 throw null;
		 case 11:
			 TimeoutScheduler scheduler = (TimeoutScheduler) this.target;
			 // getAndSet(null) lets only the call that finds a non-null delegate remove the posted
			 // timeout, so repeated runs do nothing.
			 if (scheduler.timeoutRunnable.delegate.getAndSet(null) != null) {
				 scheduler.handler.removeCallbacks(scheduler.timeoutRunnable);
			 }
			 return;
		 case 12:
			 ((Runnable) this.target).run();
			 return;
		 case 13:
			 // An Error escaping the drain resets state to 1 under the queue lock before it is
			 // rethrown, so a later drain is not blocked by a stale running state.
			 try {
				 this.drainQueue();
				 return;
			 } catch (Error error) {
				 synchronized (((SerialExecutor) this.target).queue) {
					 ((SerialExecutor) this.target).state = 1;
				 }
				 throw error;
			 }
		 // cancel(true) allows the future to interrupt its running thread if it has started.
		 case 14:
			 ((PendingFuture) this.target).cancel(true);
			 return;
		 // Any kind not listed above treats the target as a ReferenceHolder and clears both of its
		 // references.
		 default:
			 ((ReferenceHolder) this.target).second = null;
			 ((ReferenceHolder) this.target).first = null;
	}

}}

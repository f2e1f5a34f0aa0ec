/*
 * Lets a press on a menu item or popup source open its popup by dragging and then carry on into
 * that popup's list within the same gesture. Until forwarding starts, onTouch posts tap and
 * long-press runnables on ACTION_DOWN and watches moves. A move beyond the touch slop cancels both
 * runnables, stops the parent intercepting, and calls showPopup. If the popup opens, a synthetic
 * cancel clears the source view's own press and forwarding begins. Later events are shifted into
 * the list's coordinates and passed to forwardTouch until the pointer lifts or the list refuses.
 * The popup or its submenus are then closed. forwarding, pointerId and locationBuffer carry state
 * between events.
 */
package app.menu;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.view.menu.ActionMenuItemView;

import widget.ForwardingListView;
import widget.MenuPopupHost;
import widget.MenuPopupPresenter;
import widget.OverflowPopupProvider;
import widget.PressRunnable;

/**
 * Drag-open for menu popups.
 * <p>
 * A press that is dragged off its source view opens the popup; the rest of the
 * same gesture is then forwarded to the popup's list, so rows can be
 * highlighted and invoked on release.
 */
public final class DropDownTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener {

    // Mode picks how the popup is found and shown for each owner.
    private static final int MENU_ITEM = 0;
    /**
     * Any mode other than MENU_ITEM takes the default branches in getPopup, showPopup and onTouch.
     */
    private static final int POPUP_HOST = 1;

    /**
     * The view whose touches are watched: the item itself in MENU_ITEM mode, the source view in
     * POPUP_HOST mode, while anchorView then holds the host.
     */
    public final View view;

    /**
     * Scaled to the display's density; a pointer may stray this far outside the view's bounds
     * before the drag counts as leaving it.
     */
    public final float touchSlop;
    public final int tapTimeout;
    public final int longPressTimeout;
    /**
     * Left at 0, i.e. MENU_ITEM, by the View-only constructor; the other constructors set it after
     * chaining.
     */
    public int mode;

    /**
     * Reused scratch for getLocationOnScreen so no array is allocated per event; it holds only the
     * last location measured.
     */
    public final int[] locationBuffer = new int[2];

    // MenuPopupHost is the owner on the POPUP_HOST path.
    public View anchorView;

    /**
     * Created lazily on the first ACTION_DOWN and reused for later presses.
     */
    public PressRunnable tapRunnable;
    public PressRunnable longPressRunnable;

    /**
     * True while the current gesture is being passed to the popup list; rewritten from consume at
     * the end of every onTouch call.
     */
    public boolean forwarding;
    /**
     * Id of the pointer that went down first; moves are followed by this id, and detach resets it
     * to -1.
     */
    public int pointerId;

    public DropDownTouchListener(ActionMenuItemView item) {
        this((View) item);
        this.mode = MENU_ITEM;
        this.anchorView = item;
    }

    public DropDownTouchListener(MenuPopupHost host, MenuPopupHost source) {
        this((View) source);
        this.mode = POPUP_HOST;
        this.anchorView = host;
    }

    public DropDownTouchListener(View view) {
        this.view = view;
        view.setLongClickable(true);
        view.addOnAttachStateChangeListener(this);

        ViewConfiguration config = ViewConfiguration.get(view.getContext());
        this.touchSlop = config.getScaledTouchSlop();
        this.tapTimeout = ViewConfiguration.getTapTimeout();
        // Midpoint of the tap and long-press timeouts, e.g. 100 ms and 500 ms give (100 + 500) / 2
        // = 300 ms.
        this.longPressTimeout = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    // --- presses ---------------------------------------------------------

    public void cancelPendingPress() {
        // Removes whichever runnables exist; removing one that was never posted has no effect.
        if (longPressRunnable != null) {
            view.removeCallbacks(longPressRunnable);
        }
        if (tapRunnable != null) {
            view.removeCallbacks(tapRunnable);
        }
    }

    // --- popup routing ---------------------------------------------------

    public BasePopup getPopup() {
        // MENU_ITEM goes item, popupCallback, menu, popupSource and resolves that; the default
        // path resolves the host presenter's overflowPopup; either yields null if a link is
        // missing.
        switch (mode) {
            case MENU_ITEM: {
                PopupProviderBase provider = ((ActionMenuItemView) anchorView).popupCallback;
                if (provider != null) {
                    PopupSource source = ((OverflowPopupProvider) provider).menu.popupSource;
                    if (source != null) {
                        return source.resolve();
                    }
                }
                return null;
            }
            default: {
                PopupSource source = ((MenuPopupHost) anchorView).presenter.overflowPopup;
                return source == null ? null : source.resolve();
            }
        }
    }

    /**
     * In MENU_ITEM mode this is true only if the item was invoked and its popup is now showing; in
     * POPUP_HOST mode it asks the presenter to show and returns true regardless.
     */
    public boolean showPopup() {
        switch (mode) {
            case MENU_ITEM: {
                ActionMenuItemView item = (ActionMenuItemView) anchorView;
                ItemActionHandler handler = item.itemInvoker;
                if (handler == null || !handler.invokeItem(item.itemData)) {
                    return false;
                }
                ShowablePopup popup = getPopup();
                return popup != null && popup.isShowing();
            }
            default: {
                ((MenuPopupHost) anchorView).presenter.show();
                return true;
            }
        }
    }

    // --- touch -------------------------------------------------------------

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Saved so the event that ends forwarding is still reported as consumed via consume ||
        // wasForwarding.
        boolean wasForwarding = forwarding;
        boolean consume;
        if (wasForwarding) {
            consume = false;
            ShowablePopup popup = getPopup();
            if (popup != null && popup.isShowing()) {
                ForwardingListView listView = (ForwardingListView) popup.getListView();
                if (listView != null && listView.isShown()) {
                    // Translate the source-view touch into the popup list's coordinates.
                    MotionEvent ev = MotionEvent.obtainNoHistory(event);
                    // The copy gains the source view's screen origin and loses the list's, e.g. a
                    // touch at (10, 5) in a view at (100, 200) is (110, 205) on screen and (30,
                    // -55) in a list at (80, 260).
                    view.getLocationOnScreen(locationBuffer);
                    ev.offsetLocation(locationBuffer[0], locationBuffer[1]);
                    listView.getLocationOnScreen(locationBuffer);
                    ev.offsetLocation(-locationBuffer[0], -locationBuffer[1]);
                    boolean forwarded = listView.forwardTouch(ev, pointerId);
                    // The copy is returned to the pool; the original event is left unchanged.
                    ev.recycle();

                    // Keep forwarding until the pointer lifts or the gesture is cancelled.
                    boolean lifted = event.getActionMasked() == MotionEvent.ACTION_UP ||
                            event.getActionMasked() == MotionEvent.ACTION_CANCEL;
                    // Forwarding continues only while the list accepts events and the pointer is
                    // still down.
                    consume = forwarded && !lifted;
                }
            }

            // With a submenu still pending in POPUP_HOST mode, stopped stays false, so consume
            // becomes true and forwarding goes on; otherwise submenus are closed or the popup
            // dismissed.
            if (!consume) {
                // Forwarding stopped: close the popup unless an open is still pending.
                boolean stopped = true;
                switch (mode) {
                    case POPUP_HOST: {
                        MenuPopupPresenter presenter = ((MenuPopupHost) anchorView).presenter;
                        if (presenter.pendingSubMenu != null) {
                            stopped = false;
                        } else {
                            presenter.closeSubMenus();
                        }
                        break;
                    }
                    default: {
                        ShowablePopup shown = getPopup();
                        if (shown != null && shown.isShowing()) {
                            shown.dismiss();
                        }
                        break;
                    }
                }
                consume = !stopped;
            }
        } else {
            // Stays false unless a drag off the view opens the popup, so a disabled view never
            // starts forwarding.
            boolean tracking = false;
            if (view.isEnabled()) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        pointerId = event.getPointerId(0);
                        if (tapRunnable == null) {
                            tapRunnable = new PressRunnable(this, 0);
                        }
                        // Both runnables fire only if no qualifying move, up or cancel removes
                        // them first.
                        view.postDelayed(tapRunnable, tapTimeout);
                        if (longPressRunnable == null) {
                            longPressRunnable = new PressRunnable(this, 1);
                        }
                        view.postDelayed(longPressRunnable, longPressTimeout);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Returns -1 once the tracked pointer has gone, and such moves are
                        // ignored.
                        int index = event.findPointerIndex(pointerId);
                        if (index >= 0) {
                            float x = event.getX(index);
                            float y = event.getY(index);
                            // Bounds use the view's own width and height, e.g. width 120 and slop
                            // 16 leave the view at x < -16 or x >= 136.
                            if (x < -touchSlop || y < -touchSlop ||
                                    x >= view.getRight() - view.getLeft() + touchSlop ||
                                    y >= view.getBottom() - view.getTop() + touchSlop) {
                                cancelPendingPress();
                                // Keep the parent from intercepting the rest of this gesture.
                                view.getParent().requestDisallowInterceptTouchEvent(true);
                                // Forwarding starts on the next event only if the popup actually
                                // opened.
                                tracking = showPopup();
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // Lifting or cancelling before a drag-open drops the pending tap and
                        // long-press runnables.
                        cancelPendingPress();
                        break;
                    }
                }
            }
            consume = tracking;

            if (consume) {
                long now = SystemClock.uptimeMillis();
                // The synthetic cancel makes the source view abandon its press, so no click or
                // long click fires once the popup has the gesture.
                MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                view.onTouchEvent(cancel);
                cancel.recycle();
            }
        }

        forwarding = consume;
        return consume || wasForwarding;
    }

    // --- attach / lifecycle ----------------------------------------------

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Detaching ends any forwarding and forgets the tracked pointer, so a reattached view
        // starts from a fresh gesture.
        forwarding = false;
        pointerId = -1;
        if (tapRunnable != null) {
            view.removeCallbacks(tapRunnable);
        }
    }
}

/*
 * Robolectric tests for the menu popups: a drag from an action item that opens its popup and
 * clicks the row it is released over, the popups' layout and attach listeners, sub-menus that open
 * after a hover delay, and dismissals forwarded through TaskWrapper. Each test gets a new activity
 * whose content is a FrameLayout holding a 48x48 anchor view. Posted work runs only when the main
 * looper is advanced, so every check that depends on it first calls idle.
 */
package app.menu;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import androidx.appcompat.view.menu.ActionMenuItemView;
import app.jalranix.support.TaskWrapper;
import java.time.Duration;
import menu.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import widget.*;

@RunWith(RobolectricTestRunner.class)
public class MenuPartsTest {

    private Activity act;
    private FrameLayout root;
    private View anchor;

    @Before
    public void start() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        act.setContentView(root = new FrameLayout(act));
        anchor = attach(new View(act));
    }

    /**
     * Adds the view at 48x48 px, then idles so that it is laid out and attached before the caller
     * reads its position or its tree observer.
     */
    private <T extends View> T attach(T view) {
        root.addView(view, 48, 48);
        idle(0);
        return view;
    }

    /**
     * Advances the main looper's clock by ms and runs everything due by then, so idle(0) runs only
     * work that is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The item counts as having a sub-menu only because its subMenu field holds a new ActionItem.
     */
    private static MenuCallback itemWithSub() {
        MenuCallback item = new MenuCallback();
        item.subMenu = new ActionItem();
        return item;
    }

    @Test
    public void dragOffItemOpensPopupAndReleaseClicksRow() {
        ActionMenuItemView item = attach(new ActionMenuItemView(act));
        CascadingPopup popup = new CascadingPopup(item);
        ListView list = popup.getListView();
        list.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        // Uses a one-element array so the lambda can record the clicked position; -1 means no row
        // was clicked.
        int[] clicked = {-1};
        list.setOnItemClickListener((p, v, pos, id) -> clicked[0] = pos);
        MenuPopupPresenter presenter = new MenuPopupPresenter();
        // The presenter hands out this popup, so the OverflowPopupProvider on the item resolves to
        // it.
        presenter.popupSource = () -> popup;
        item.popupCallback = new OverflowPopupProvider(presenter);
        // Invoking the item shows the popup and reports that it opened.
        item.itemInvoker = i -> {
            popup.show();
            return true;
        };
        DropDownTouchListener listener = new DropDownTouchListener(item);

        // A down event alone is not consumed. A move 290 px below it is consumed, and after
        // idle(0) the popup is shown.
        assertFalse(listener.onTouch(item, obtain(0, 0, ACTION_DOWN, 10, 10, 0)));
        assertTrue(listener.onTouch(item, obtain(0, 0, ACTION_MOVE, 10, 300, 0)));
        idle(0);
        int[] at = new int[2];
        int[] from = new int[2];
        list.getLocationOnScreen(at);
        item.getLocationOnScreen(from);
        // Converts the list's screen position into coordinates local to the item and aims 5 px
        // inside row 1, so the move and the release land on "b".
        float x = at[0] - from[0] + 5;
        float y = at[1] - from[1] + list.getChildAt(1).getTop() + 5;
        assertTrue(listener.onTouch(item, obtain(0, 0, ACTION_MOVE, x, y, 0)));
        assertTrue(listener.onTouch(item, obtain(0, 0, ACTION_UP, x, y, 0)));
        // Releasing over the row clicked position 1 and closed the popup.
        assertEquals(1, clicked[0]);
        assertFalse(popup.isShowing());
    }

    @Test
    public void layoutRefreshesOrDismissesAndDetachStopsListening() {
        StackedMenuPopup stack = new StackedMenuPopup(anchor, new MenuNode());
        stack.show();
        // While the anchor is visible, a layout pass leaves the stack showing; once the anchor is
        // GONE, the next pass dismisses it.
        stack.layoutListener.onGlobalLayout();
        assertTrue(stack.isShowing());
        anchor.setVisibility(View.GONE);
        stack.layoutListener.onGlobalLayout();
        assertFalse(stack.isShowing());

        CascadingPopup single = new CascadingPopup(anchor);
        single.show();
        // Taken while the anchor is attached, so the dispatch reaches the observer the popup
        // registered with. Removing the anchor must stop the listening, so the popup stays
        // showing.
        ViewTreeObserver observer = anchor.getViewTreeObserver();
        root.removeView(anchor);
        observer.dispatchOnGlobalLayout();
        assertTrue(single.isShowing());
    }

    @Test
    public void hoverOpensSubMenuAfter200msUnlessCancelled() {
        MenuNode menu = new MenuNode();
        StackedMenuPopup stack = new StackedMenuPopup(anchor, menu);
        stack.show();
        TaskWrapper hover = new TaskWrapper(0, stack);
        MenuCallback first = itemWithSub();
        MenuCallback second = itemWithSub();

        // The sub-menu opens only after the full 200 ms: at 199 ms there is still one level, and
        // at 200 ms level 1 holds first.subMenu.
        hover.scheduleRemoval(menu, first);
        idle(199);
        assertEquals(1, stack.entries.size());
        idle(1);
        assertSame(first.subMenu, stack.entries.get(1).presenter);

        hover.scheduleRemoval(menu, second);
        // Cancelling before the delay runs out means second's sub-menu never opens, even after 300
        // ms.
        hover.cancelRemoval(menu, second);
        idle(300);
        assertSame(first.subMenu, stack.entries.get(1).presenter);

        // The deeper level closes before the newly hovered item's sub-menu opens.
        hover.scheduleRemoval(menu, second);
        idle(200);
        // The size stays 2, the root plus the newly opened level.
        assertEquals(2, stack.entries.size());
        assertSame(second.subMenu, stack.entries.get(1).presenter);
    }

    @Test
    public void dismissIsForwardedOnlyToAHandler() {
        popup.MenuPopupPresenter presenter = new popup.MenuPopupPresenter();
        TaskWrapper callback = new TaskWrapper(0, presenter);
        ActionItem sub = new ActionItem();
        sub.popup = new MenuPopupHost(act);
        sub.popup.presenter = presenter;
        // With no dismiss handler set, canDismiss is false and forwardDismiss only stops the
        // presenter showing.
        presenter.showing = true;
        assertFalse(callback.canDismiss(sub));
        callback.forwardDismiss(sub, false);
        assertFalse(presenter.showing);

        StackedMenuPopup stack = new StackedMenuPopup(anchor, new MenuNode());
        stack.show();
        // Once the stack is the handler, canDismiss(null) is false, while canDismiss(sub) opens a
        // second level that forwardDismiss then closes again.
        presenter.dismissHandler = stack;
        assertFalse(callback.canDismiss(null));
        assertTrue(callback.canDismiss(sub));
        assertEquals(2, stack.entries.size());
        callback.forwardDismiss(sub, false);
        assertEquals(1, stack.entries.size());
    }
}

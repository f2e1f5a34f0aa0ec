package app.menu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.view.menu.ActionMenuItemView;

import java.time.Duration;

import app.jalranix.support.TaskWrapper;
import menu.ActionItem;
import menu.MenuCallback;
import menu.MenuNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import widget.MenuPopupHost;
import widget.MenuPopupPresenter;
import widget.OverflowPopupProvider;

@RunWith(RobolectricTestRunner.class)
public class MenuPartsTest {

    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout root = new FrameLayout(act);

    private <T extends View> T attach(T view) {
        act.setContentView(root);
        root.addView(view, 48, 48);
        shadowOf(getMainLooper()).idle();
        return view;
    }

    private static MotionEvent ev(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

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
        list.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
        int[] clicked = {-1};
        list.setOnItemClickListener((p, v, pos, id) -> clicked[0] = pos);
        MenuPopupPresenter presenter = new MenuPopupPresenter();
        presenter.popupSource = () -> popup;
        item.O = new OverflowPopupProvider(presenter);
        item.J = new MenuItemModel();
        item.M = i -> {
            popup.show();
            return true;
        };
        DropDownTouchListener listener = new DropDownTouchListener(item);

        assertFalse(listener.onTouch(item, ev(MotionEvent.ACTION_DOWN, 10, 10)));
        assertTrue(listener.onTouch(item, ev(MotionEvent.ACTION_MOVE, 10, 300)));
        assertTrue(popup.isShowing());
        shadowOf(getMainLooper()).idle();
        int[] at = new int[2];
        int[] from = new int[2];
        list.getLocationOnScreen(at);
        item.getLocationOnScreen(from);
        View row = list.getChildAt(1);
        float x = at[0] - from[0] + 5;
        float y = at[1] - from[1] + row.getTop() + row.getHeight() / 2f;
        assertTrue(listener.onTouch(item, ev(MotionEvent.ACTION_MOVE, x, y)));
        assertTrue(listener.onTouch(item, ev(MotionEvent.ACTION_UP, x, y)));
        assertEquals(1, clicked[0]);
        assertFalse(popup.isShowing());
        assertFalse(listener.forwarding);
    }

    @Test
    public void layoutRefreshesOrDismissesAndDetachStopsListening() {
        View anchor = attach(new View(act));
        StackedMenuPopup stacked = new StackedMenuPopup(anchor, new MenuNode());
        stacked.show();
        stacked.layoutListener.onGlobalLayout();
        assertTrue(stacked.isShowing());
        anchor.setVisibility(View.GONE);
        stacked.layoutListener.onGlobalLayout();
        assertFalse(stacked.isShowing());

        anchor.setVisibility(View.VISIBLE);
        CascadingPopup single = new CascadingPopup(anchor);
        single.show();
        ViewTreeObserver observer = anchor.getViewTreeObserver();
        root.removeView(anchor);
        observer.dispatchOnGlobalLayout();
        assertTrue(single.isShowing());
    }

    @Test
    public void hoverOpensSubMenuAfter200msUnlessCancelled() {
        MenuNode menu = new MenuNode();
        StackedMenuPopup stacked = new StackedMenuPopup(attach(new View(act)), menu);
        stacked.show();
        TaskWrapper hover = new TaskWrapper(0, stacked);
        MenuCallback first = itemWithSub();
        MenuCallback second = itemWithSub();

        hover.scheduleRemoval(menu, first);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(199));
        assertEquals(1, stacked.entries.size());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertSame(first.subMenu, stacked.entries.get(1).presenter);

        hover.scheduleRemoval(menu, second);
        hover.cancelRemoval(menu, second);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertSame(first.subMenu, stacked.entries.get(1).presenter);

        // The open deeper level closes before the newly hovered item's sub-menu opens.
        hover.scheduleRemoval(menu, second);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, stacked.entries.size());
        assertSame(second.subMenu, stacked.entries.get(1).presenter);
        assertFalse(stacked.suppressDismiss);
    }

    @Test
    public void dismissIsForwardedOnlyToAHandler() {
        popup.MenuPopupPresenter presenter = new popup.MenuPopupPresenter();
        TaskWrapper callback = new TaskWrapper(0, presenter);
        ActionItem sub = new ActionItem();
        sub.popup = new MenuPopupHost(act);
        sub.popup.presenter = new MenuPopupPresenter();
        sub.popup.presenter.showing = true;
        assertFalse(callback.canDismiss(sub));
        callback.forwardDismiss(sub, false);
        assertFalse(sub.popup.presenter.showing);

        StackedMenuPopup stacked = new StackedMenuPopup(attach(new View(act)), new MenuNode());
        stacked.show();
        presenter.dismissHandler = stacked;
        assertFalse(callback.canDismiss(null));
        assertTrue(callback.canDismiss(sub));
        assertEquals(2, stacked.entries.size());
        callback.forwardDismiss(sub, false);
        assertEquals(1, stacked.entries.size());
    }
}

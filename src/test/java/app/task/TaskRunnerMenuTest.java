package app.task;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import java.time.Duration;
import java.util.Collections;

import app.menu.CascadingPopup;
import autoscroll.AutoScroller;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import widgets.DropDownListView;
import widgets.ListPopup;
import widgets.MenuPopupPresenter;
import widgets.PopupController;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerMenuTest {

    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void kind0RequiresAPopup() {
        new TaskRunner(new ListPopup(act), 0).run();
        assertThrows(NullPointerException.class, () -> new TaskRunner((PopupController) null, 0).run());
    }

    @Test
    public void kind1ScrollsAndRepostsUntilTheListEnds() {
        DropDownListView list = new DropDownListView(act);
        list.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, Collections.nCopies(60, "row")));
        act.setContentView(list);
        shadowOf(getMainLooper()).idle();
        AutoScroller scroller = new AutoScroller(list);
        scroller.scroller.velocityY = 2F;
        scroller.animating = scroller.needsReset = scroller.needsCancel = true;
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        list.postOnAnimation(new TaskRunner(1, scroller));
        for (int i = 0; i < 20; i++) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1)); System.out.println("DBG st " + scroller.scroller.startTime + " v " + scroller.scroller.valueAt(scroller.scroller.lastDeltaTime) + " sy " + list.getChildAt(0).getTop()); System.out.println("DBG " + list.getFirstVisiblePosition() + " " + scroller.animating + " " + android.os.SystemClock.uptimeMillis() + " " + scroller.scroller.lastDeltaTime); }
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertTrue(scroller.animating);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(list.canScrollList(1));
        assertFalse(scroller.animating);
    }

    @Test
    public void kind5ClearsThePendingHoverAfterExit() {
        DropDownListView list = new DropDownListView(act);
        act.setContentView(list);
        list.onHoverEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_EXIT, 0, 0, 0));
        assertNotNull(list.resolveHoverRunnable);
        shadowOf(getMainLooper()).idle();
        assertNull(list.resolveHoverRunnable);
    }

    @Test
    public void kind6ShowsTheToolbarOverflow() {
        View anchor = new View(act);
        act.setContentView(anchor);
        shadowOf(getMainLooper()).idle();
        CascadingPopup popup = new CascadingPopup(anchor);
        Toolbar toolbar = new Toolbar(act);
        new TaskRunner(6, toolbar).run();
        toolbar.mMenuView = new ActionMenuView(act);
        new TaskRunner(6, toolbar).run();
        toolbar.mMenuView.mPresenter = new MenuPopupPresenter();
        toolbar.mMenuView.mPresenter.overflowPopup = () -> popup;
        new TaskRunner(6, toolbar).run();
        shadowOf(getMainLooper()).idle();
        assertTrue(popup.isShowing());
    }
}

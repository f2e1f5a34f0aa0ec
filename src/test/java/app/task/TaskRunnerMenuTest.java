/*
 * Tests TaskRunner kinds that drive lists and menus: kind 1 as an auto-scroll frame, the
 * hover-resolve runnable a list posts on hover exit, kind 0 on a list popup, and kind 6 showing a
 * toolbar's overflow popup. idle advances the main looper by 10 seconds, long enough for reposted
 * frames and delayed runnables to finish.
 */
package app.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import app.menu.CascadingPopup;
import autoscroll.AutoScroller;
import java.time.Duration;
import java.util.Collections;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import widgets.*;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerMenuTest {

    private Activity act;

    @Before
    public void start() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void kind1ScrollsToTheListEndAndKind5ClearsTheHover() {
        DropDownListView list = new DropDownListView(act);
        // 60 rows are more than fit on screen, so the list starts out able to scroll down.
        list.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, Collections.nCopies(60, "")));
        act.setContentView(list);
        idle();
        AutoScroller scroller = new AutoScroller(list);
        // A positive velocity means scrolling down; shouldAnimate keeps going while the list can
        // still move in the direction given by the velocity's sign.
        scroller.scroller.velocityY = 2F;
        scroller.animating = scroller.needsReset = scroller.needsCancel = true;
        // The first frame scrolls 0 px; only reposted frames reach the end.
        list.postOnAnimation(new TaskRunner(1, scroller));
        idle();
        // The frames stop with the list at its end and animating cleared.
        assertFalse(list.canScrollList(1));
        assertFalse(scroller.animating);

        // A hover exit leaves a pending resolveHoverRunnable; once it runs, the field is cleared.
        list.onHoverEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_EXIT, 0, 0, 0));
        assertNotNull(list.resolveHoverRunnable);
        idle();
        assertNull(list.resolveHoverRunnable);
    }

    @Test
    public void kind0NeedsAPopupAndKind6ShowsTheToolbarOverflow() {
        // Kind 0 runs when given a popup and throws NullPointerException when given null.
        new TaskRunner(new ListPopup(act), 0).run();
        assertThrows(NullPointerException.class, () -> new TaskRunner((PopupController) null, 0).run());
        View anchor = new View(act);
        act.setContentView(anchor);
        CascadingPopup popup = new CascadingPopup(anchor);
        Toolbar toolbar = new Toolbar(act);
        // Kind 6 runs without error while the toolbar has no menu view, and again while the menu
        // view has no presenter. Only once the presenter supplies an overflow popup does the popup
        // show, after idling.
        new TaskRunner(6, toolbar).run();
        toolbar.mMenuView = new ActionMenuView(act);
        new TaskRunner(6, toolbar).run();
        toolbar.mMenuView.mPresenter = new MenuPopupPresenter();
        toolbar.mMenuView.mPresenter.overflowPopup = () -> popup;
        new TaskRunner(6, toolbar).run();
        idle();
        assertTrue(popup.isShowing());
    }
}

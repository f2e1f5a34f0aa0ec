package app.jalranix.support;

import android.view.View;

import app.jalranix.android.MainActivity;
import k.f_2;
import k.l_2;
import k.w_2;
import q.c_2;
import r.j_2;
import I.i_2;

public final class ViewUpdateTask implements Runnable {
    public final int mode;
    public final Object target;
    public final boolean value;

    public ViewUpdateTask(Object target, boolean value, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        // The mode decides how target is cast; a mode that doesn't match the target type throws
        // ClassCastException.
        switch (this.mode) {
            case 0:
                // Show/hide the floating record button.
                boolean show = this.value;
                MainActivity activity = ((WebBridge) this.target).activity;
                // The preference stores the inverse of show, so true means the button is hidden.
                JalraNixUtil.putBoolPref(activity, "fab_hidden", !show);
                activity.cameraButton.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case 1:
                // Camera: store the flag and retry opening while in state 2.
                w_2 target = (w_2) this.target;
                // The flag is stored whatever the state; the retry below runs only when it is set
                // while z is 2.
                target.w_3 = this.value;
                if (this.value && target.z == 2) {
                    target.H(false);
                }
                break;
            default:
                // Camera control: apply the active state; run a pending update on activation,
                // fail the outstanding request on deactivation.
                c_2 target2 = (c_2) this.target;
                boolean wasActive = target2.a;
                boolean active = this.value;
                // Nothing happens when the state is unchanged, so repeated calls neither rerun the
                // pending update nor fail the request twice.
                if (wasActive != active) {
                    target2.a = active;
                    if (active) {
                        if (target2.b) {
                            l_2 controller = target2.c;
                            f_2 task = new f_2(controller, 0);
                            controller.G.execute(task);
                            // Clearing the flag after queueing makes the pending update run once
                            // per activation.
                            target2.b = false;
                        }
                    } else {
                        i_2 callbackToFutures = target2.g;
                        if (callbackToFutures != null) {
                            callbackToFutures.b(new j_2("The camera control has became inactive."));
                            // Dropping the reference ensures the outstanding request is failed
                            // only once.
                            target2.g = null;
                        }
                    }
                }
                break;
        }
    }
}

package app.jalranix.support;

import android.view.View;

import app.jalranix.android.MainActivity;
import camera.CameraControlTask;
import camera.CameraControl;
import camera.CameraImpl;
import camera.SubControl;
import camera.OperationCanceledException;
import futures.Completer;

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
                CameraImpl camera = (CameraImpl) this.target;
                // The flag is stored whatever the state; the retry below runs only when it is set
                // while the state is 2.
                camera.available = this.value;
                if (this.value && camera.state == 2) {
                    camera.tryOpenCameraDevice(false);
                }
                break;
            default:
                // Camera control: apply the active state; run a pending update on activation,
                // fail the outstanding request on deactivation.
                SubControl control = (SubControl) this.target;
                boolean wasActive = control.active;
                boolean active = this.value;
                // Nothing happens when the state is unchanged, so repeated calls neither rerun the
                // pending update nor fail the request twice.
                if (wasActive != active) {
                    control.active = active;
                    if (active) {
                        if (control.pendingUpdate) {
                            CameraControl controller = control.controller;
                            CameraControlTask task = new CameraControlTask(controller, 0);
                            controller.executor.execute(task);
                            // Clearing the flag after queueing makes the pending update run once
                            // per activation.
                            control.pendingUpdate = false;
                        }
                    } else {
                        Completer completer = control.completer;
                        if (completer != null) {
                            completer.setException(new OperationCanceledException("The camera control has became inactive."));
                            // Dropping the reference ensures the outstanding request is failed
                            // only once.
                            control.completer = null;
                        }
                    }
                }
                break;
        }
    }
}

// Stand-in for the camera library's capture-session compat wrapper (bundled library internals; not this app's code).
package view;

import android.hardware.camera2.CameraCaptureSession;

import java.util.concurrent.Executor;

public class FileOutput {
    public final CameraCaptureSession session;
    public final Executor executor;

    public FileOutput(CameraCaptureSession session, Executor executor) {
        this.session = session;
        this.executor = executor;
    }
}

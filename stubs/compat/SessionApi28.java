// Stand-in for the camera library's capture-session compat wrapper for API 28+ (bundled library internals; not this app's code).
package compat;

import android.hardware.camera2.CameraCaptureSession;

import java.util.concurrent.Executor;

import view.FileOutput;

public class SessionApi28 extends FileOutput {
    public SessionApi28(CameraCaptureSession session, Executor executor) {
        super(session, executor);
    }
}

// Stand-in for a bundled library's output holder, the same as view.FileOutput (bundled library internals; not this app's code).
package files;

import android.hardware.camera2.CameraCaptureSession;

import java.util.concurrent.Executor;

public class FileOutput extends view.FileOutput {
    public FileOutput(CameraCaptureSession session, Executor executor) {
        super(session, executor);
    }
}

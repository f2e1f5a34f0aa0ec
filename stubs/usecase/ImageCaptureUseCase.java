// Stand-in for the camera library's image capture use case (bundled library internals; not this app's code).
package usecase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ImageCaptureUseCase {
    /** Rotation requested while capture could not take it. */
    public final AtomicReference<Integer> pending = new AtomicReference<>();
    /** Each rotation applied to the capture pipeline, in order. */
    public final List<Integer> applied = new ArrayList<>();
    private final int rotation;

    public ImageCaptureUseCase(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public void reapply() {
        applied.add(rotation);
    }
}

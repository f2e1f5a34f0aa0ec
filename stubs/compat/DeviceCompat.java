// Stand-in for the camera library's camera-device compat wrapper before API 28 (bundled library internals; not this app's code).
package compat;

import android.hardware.camera2.CameraDevice;

import java.util.concurrent.Executor;

public class DeviceCompat {
    public final CameraDevice device;
    public final Executor executor;

    public DeviceCompat(CameraDevice device, Executor executor) {
        this.device = device;
        this.executor = executor;
    }
}

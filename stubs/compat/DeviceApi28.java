// Stand-in for the camera library's camera-device compat wrapper for API 28+ (bundled library internals; not this app's code).
package compat;

import android.hardware.camera2.CameraDevice;

import java.util.concurrent.Executor;

public class DeviceApi28 extends DeviceCompat {
    public DeviceApi28(CameraDevice device, Executor executor) {
        super(device, executor);
    }
}

// Stand-in for the camera library's camera-characteristics wrapper (bundled library internals; not this app's code).
package compat;

import android.hardware.camera2.CameraCharacteristics;

public class CharacteristicsWrapper {
    public final CameraCharacteristics characteristics;

    public CharacteristicsWrapper(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public <T> T get(CameraCharacteristics.Key<T> key) {
        return characteristics.get(key);
    }
}

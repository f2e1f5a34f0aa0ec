// Stand-in for the camera library's dynamic-range profiles wrapper for API 33+ (bundled library internals; not this app's code).
package ranges;

import android.hardware.camera2.params.DynamicRangeProfiles;

public class ProfilesWrapper {
    public final DynamicRangeProfiles profiles;

    public ProfilesWrapper(DynamicRangeProfiles profiles) {
        this.profiles = profiles;
    }
}

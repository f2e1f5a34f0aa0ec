// Stand-in for the camera library's device quirk table (bundled library internals; not this app's code).
package quirks;

import settings.ConfigSet;

public final class DeviceQuirks {
    /** The quirks of this device, looked up by class. */
    public static final ConfigSet quirks = new ConfigSet();

    private DeviceQuirks() {
    }
}

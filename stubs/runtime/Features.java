// Stand-in for the camera library's runtime feature switch for providing preview surfaces (bundled library internals; not this app's code).
package runtime;

public final class Features {
    public static volatile boolean enabled = true;

    private Features() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}

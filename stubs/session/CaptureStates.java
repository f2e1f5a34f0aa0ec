// Stand-in for the camera library's capture-session states (bundled library internals; not this app's code).
package session;

public enum CaptureStates {
    UNINITIALIZED, INITIALIZED, GET_SURFACE, OPENING, OPENED, CLOSED, RELEASING, RELEASED;

    public static int getCategory(CaptureStates state) {
        return state.ordinal();
    }

    public static String describe(CaptureStates state) {
        return state.name();
    }
}

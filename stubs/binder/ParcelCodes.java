// Stand-in for Play services' binder call codes (Play services client internals; not this app's code).
package binder;

public final class ParcelCodes {
    public static final int CODE = 1;
}

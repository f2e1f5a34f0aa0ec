// Stand-in for androidx.core's IconCompat, with its short member names (bundled library internals; not this app's code).
package androidx.core.graphics.drawable;

public class IconCompat {
    /** Type; 2 is a resource. */
    public int a;
    /** The resource id for a resource icon. */
    public Object b;

    public static IconCompat a(int resId) {
        IconCompat icon = new IconCompat();
        icon.a = 2;
        icon.b = resId;
        return icon;
    }

    /** The resource id. */
    public int b() {
        return (Integer) b;
    }
}

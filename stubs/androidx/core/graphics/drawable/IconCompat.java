// Stand-in for androidx.core's IconCompat (bundled library internals; not this app's code).
package androidx.core.graphics.drawable;

import android.graphics.drawable.Icon;

public class IconCompat {
    /** One of Icon's types, or -1 when a platform Icon is held. */
    public int type;
    /** The resource id for a resource icon; the platform Icon for type -1. */
    public Object data;

    public static IconCompat createWithResource(int resId) {
        IconCompat icon = new IconCompat();
        icon.type = Icon.TYPE_RESOURCE;
        icon.data = resId;
        return icon;
    }

    /** The resource id. */
    public int getResId() {
        return (Integer) data;
    }
}

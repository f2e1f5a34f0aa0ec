// Stand-in for the view-compat library's cache of a reflected view field (bundled library internals; not this app's code).
package views;

import java.lang.reflect.Field;

public final class ViewHelper {

    public static Field cachedField;
}

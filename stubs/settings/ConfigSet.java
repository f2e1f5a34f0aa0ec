// Stand-in for the camera library's set of config entries looked up by class (bundled library internals; not this app's code).
package settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConfigSet {
    public final List<Object> items = new ArrayList<>();

    public ConfigSet(Object... items) {
        this.items.addAll(Arrays.asList(items));
    }

    /** The first item of the given class, or null. */
    public Object get(Class<?> type) {
        for (Object item : items) {
            if (type.isInstance(item)) {
                return item;
            }
        }
        return null;
    }
}

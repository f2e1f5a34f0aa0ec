// Stand-in for the camera library's observable camera state (bundled library internals; not this app's code).
package core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallbackRegistry {
    /** Observer to its entry; guarded by itself. */
    public final Map<Object, CallbackEntry> callbacks = new HashMap<>();
    /** Entries currently attached to the state, swapped by the io task. */
    public final List<CallbackEntry> attached = new CopyOnWriteArrayList<>();
}

// Stand-in for the camera library's observer-swap task (bundled library internals; not this app's code).
package tasks;

import core.CallbackEntry;
import core.CallbackRegistry;

public class RegistryTask implements Runnable {
    public final CallbackRegistry registry;
    public final CallbackEntry removed;
    public final CallbackEntry entry;
    public final int kind;

    public RegistryTask(CallbackRegistry registry, CallbackEntry removed, CallbackEntry entry, int kind) {
        this.registry = registry;
        this.removed = removed;
        this.entry = entry;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 8 detaches the replaced entry, if any, and attaches the new one.
        if (kind == 8) {
            if (removed != null) {
                registry.attached.remove(removed);
            }
            registry.attached.add(entry);
        }
    }
}

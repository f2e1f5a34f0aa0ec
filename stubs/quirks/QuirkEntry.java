// Stand-in for the camera library's quirk option held in a camera config (bundled library internals; not this app's code).
package quirks;

public class QuirkEntry {
    public final Object value;

    public QuirkEntry(Object value) {
        this.value = value;
    }
}

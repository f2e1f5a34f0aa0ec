// Stand-in for the camera library's holder of a processing node (bundled library internals; not this app's code).
package holders;

public class Holder {
    public final Object owner;

    public Holder(Object owner) {
        this.owner = owner;
    }
}

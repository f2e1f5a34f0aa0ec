// Stand-in for Play services' pair of held references (Play services client internals; not this app's code).
package holders;

public class ReferenceHolder {
    public Object first;
    public Object second;

    public ReferenceHolder(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}

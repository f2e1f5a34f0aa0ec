// Stand-in for the codec library's codec selector that owns the comparator (bundled library internals; not this app's code).
package selection;

public class CodecOwner {
}

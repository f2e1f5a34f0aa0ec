// Stand-in for the codec library's registered codec entry (bundled library internals; not this app's code).
package registry;

public class CodecEntry {
    public final Descriptor descriptor;

    public CodecEntry(Class<?> codecClass) {
        this.descriptor = new Descriptor(codecClass);
    }

    public static class Descriptor {
        public final Class<?> codecClass;

        public Descriptor(Class<?> codecClass) {
            this.codecClass = codecClass;
        }
    }
}

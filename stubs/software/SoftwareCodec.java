// Stand-in for the codec library's software codec class (bundled library internals; not this app's code).
package software;

public class SoftwareCodec {
}

// Stand-in for a camera library device quirk affecting sessions (bundled library internals; not this app's code).
package quirks;

public class SessionQuirk {
}

// Stand-in for the camera library's deferrable surface (bundled library internals; not this app's code).
package core;

public class Surface {
}

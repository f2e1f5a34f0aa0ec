// Stand-in for the camera library's capture options (bundled library internals; not this app's code).
package pipeline;

public class CaptureOptions {
}

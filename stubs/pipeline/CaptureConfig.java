// Stand-in for the camera library's capture config (bundled library internals; not this app's code).
package pipeline;

public class CaptureConfig {
}

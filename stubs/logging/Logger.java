// Stand-in for the bundled libraries' logger, the same as client.Logger (bundled library internals; not this app's code).
package logging;

public class Logger extends client.Logger {
}

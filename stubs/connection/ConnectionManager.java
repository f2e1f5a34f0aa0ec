// Stand-in for Play services' connection manager (Play services client internals; not this app's code).
package connection;

public class ConnectionManager {
}

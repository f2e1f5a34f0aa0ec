// Stand-in for Play services' connection result (Play services client internals; not this app's code).
package status;

public final class ConnectionStatus {
    public final int code;

    public ConnectionStatus(int code) {
        this.code = code;
    }
}

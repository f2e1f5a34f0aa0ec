// Stand-in for a Play services client bound to its service (Play services client internals; not this app's code).
package client;

public class ClientRef {
    private ProxyStub service;
    public String disconnectReason;

    public ClientRef(ProxyStub service) {
        this.service = service;
    }

    /** The connected service; throws once disconnected. */
    public ProxyStub getService() {
        if (service == null) {
            throw new IllegalStateException("Not connected");
        }
        return service;
    }

    public void disconnect(String reason) {
        disconnectReason = reason;
        service = null;
    }
}

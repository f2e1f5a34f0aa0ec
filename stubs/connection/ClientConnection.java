// Stand-in for a Play services client connection (Play services client internals; not this app's code).
package connection;

import client.ClientRef;

import java.util.ArrayDeque;

public class ClientConnection {
    public final ClientRef client;
    public final ArrayDeque<Runnable> pending = new ArrayDeque<>();

    public ClientConnection(ClientRef client) {
        this.client = client;
    }

    /** Runs the calls held while the connection was suspended. */
    public void resume() {
        Runnable call;
        while ((call = pending.poll()) != null) {
            call.run();
        }
    }
}

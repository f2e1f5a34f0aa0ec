// Stand-in for a Play services binder proxy (Play services client internals; not this app's code).
package client;

import android.os.IBinder;

public class ProxyStub {
    public final String descriptor;
    public final IBinder binder;

    public ProxyStub(String descriptor, IBinder binder) {
        this.descriptor = descriptor;
        this.binder = binder;
    }
}

// Stand-in for a bundled library's service connection (bundled library internals; not this app's code).
package binding;

import android.content.ServiceConnection;

public interface ServiceCallback extends ServiceConnection {
}

// Stand-in for the futures library's settable future (bundled library internals; not this app's code).
package futures;

import java.util.concurrent.CompletableFuture;

public class PendingFuture extends CompletableFuture<Object> {
}

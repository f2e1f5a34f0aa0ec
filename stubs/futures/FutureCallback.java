// Stand-in for the futures library's callback (bundled library internals; not this app's code).
package futures;

public interface FutureCallback {
    void onSuccess(Object result);

    void onFailure(Throwable t);
}

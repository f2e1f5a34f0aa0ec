// Stand-in for Play services' sign-in coordinator (Play services client internals; not this app's code).
package connection;

import status.ConnectionStatus;

public class SignInCoordinator {
    public interface Listener {
        void onFailure(ConnectionStatus status);
    }

    public final Listener listener;

    public SignInCoordinator(Listener listener) {
        this.listener = listener;
    }
}

// Stand-in for Play services' client settings (Play services client internals; not this app's code).
package api;

public final class ClientSettings {
    public static final ClientSettings DEFAULT = new ClientSettings();
}

// Stand-in for Play services' default API options (Play services client internals; not this app's code).
package api;

public final class Defaults {
    public static final ApiOptions OPTIONS = new ApiOptions();
}

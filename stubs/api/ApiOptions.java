// Stand-in for Play services' API options (Play services client internals; not this app's code).
package api;

public class ApiOptions {
}

// Stand-in for Play services' location priority constants (Play services client internals; not this app's code).
package request;

public final class PriorityConstants {
    public static final int DEFAULT = 102;
}

// Stand-in for a bundled library's state update (bundled library internals; not this app's code).
package model;

public class StateUpdate {
}

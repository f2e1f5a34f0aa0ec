// Stand-in for a bundled library's data source (bundled library internals; not this app's code).
package model;

public interface Source {
}

/*
 * Mutable holder pairing a millisecond timestamp with a count.
 */
package app.jalranix.support;

public final class TimeCount { public long timestampMs; public int count; }

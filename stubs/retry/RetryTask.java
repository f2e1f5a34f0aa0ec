// Stand-in for a bundled library's delayed retry (bundled library internals; not this app's code).
package retry;

public abstract class RetryTask implements Runnable {
}

package app;

/**
 * Thread identity for the Bayeux client, which counts running callbacks per thread.
 */
public class ManagedThread {

	public static String getCurrentThreadId() {
		return Long.toString(Thread.currentThread().getId());
	}
}

package app.media;

/**
 * Monitor to wait on with a timeout; callers hold it (synchronized) around waitFor and notify.
 */
public class SignalLock {
	/**
	 * Waits up to timeout milliseconds for a notify. The caller must hold this monitor.
	 */
	public void waitFor(int timeout) {
		try {
			wait(timeout);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

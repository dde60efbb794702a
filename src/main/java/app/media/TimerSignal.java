package app.media;

/**
 * Lets a timer thread sleep until a deadline or until woken.
 */
public class TimerSignal {
	private boolean woken;

	/**
	 * Wakes the waiting thread, or makes the next wait return at once.
	 */
	public synchronized void wake() {
		woken = true;
		notifyAll();
	}

	/**
	 * Waits up to the given milliseconds or until woken.
	 */
	public synchronized void awaitMillis(long millis) {
		long deadline = System.currentTimeMillis() + millis;
		long remaining = millis;
		while (!woken && remaining > 0) {
			try {
				wait(remaining);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			remaining = deadline - System.currentTimeMillis();
		}
		woken = false;
	}

	/**
	 * Waits until woken.
	 */
	public synchronized void await() {
		while (!woken) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		woken = false;
	}
}

package app.media;

/**
 * Auto-reset event: set() releases one waitOne(), or the next one if nobody is waiting.
 */
public class Signal {
	private boolean signaled;

	public synchronized void set() {
		signaled = true;
		notify();
	}

	public synchronized void waitOne() {
		while (!signaled) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		signaled = false;
	}
}

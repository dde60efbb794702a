package app;

import app.util.CompositeCallback;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs a callback once after a delay, on a shared background timer thread.
 */
public class ManagedTimer {
	private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "ManagedTimer");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Dispatches the state to the callback after delay milliseconds.
	 */
	public static void schedule(final CompositeCallback<Object> callback, int delay, final Object state) {
		scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				callback.dispatch(state);
			}
		}, delay, TimeUnit.MILLISECONDS);
	}
}

/*
 * Runs work off the caller's thread in two ways. runInBackground submits an Action to one shared
 * cached pool. Each instance holds its own thread, which, once start is called, passes the worker
 * itself to the callback.
 */
package app.media;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundWorker
{
	private Thread thread;
	private static ExecutorService executor = Executors.newCachedThreadPool();
	
	public static void runInBackground(Action action)
	{
		executor.submit(new Runnable()
		{
			@Override
			public void run()
			{
				action.invoke();
			}
		});
	}
	
	public static void sleepMillis(int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
	
	public BackgroundWorker(final Callback<BackgroundWorker> callback)
	{
		final BackgroundWorker worker = this;
		
		this.thread = new Thread()
		{
			@Override
			public void run()
			{
				callback.invoke(worker);
			}
		};
		
		// As a daemon, this thread does not keep the JVM alive once other threads have finished.
		this.thread.setDaemon(true);
	}

	public void start()
	{
		this.thread.start();
	}
	
	public void onBeforeRun()
	{
		
	}
	
	public void onAfterRun()
	{
		
	}
	
}

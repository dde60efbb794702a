/*
 * Runs a callback once with a stored payload after a delay, using a new java.util.Timer for each
 * start. start schedules a one-shot task that calls fire. fire and cancel share one lock and the
 * timer field, so whichever of them clears the timer first decides whether the callback runs.
 * start throws if a timer is still held.
 */
package app.media;

import java.util.Timer;
import java.util.TimerTask;

public class DelayedTrigger
{
    private Timer timer;
    private Object lock = new Object();
    private int delay = 0;
    private Callback<Object> callback;
    private Object payload;

    public DelayedTrigger(Callback<Object> callback, Object value)
    {
        this.callback = callback;
        payload = value;
    }

    private void fire()
    {
        synchronized (lock)
        {
            // A negative delay is still scheduled at zero, but fire then skips the callback.
            // Calling cancel here clears the timer, so the callback runs at most once per start
            // and never after a cancel that won the lock first.
            if (delay >= 0)
                if (cancel())
                    if (callback != null)
                        callback.invoke(payload);
        }
    }
    public void start(int delay)
    {
        synchronized (lock)
        {
            if (timer != null)
                throw new RuntimeException("Timer is currently active.");
            this.delay = delay;
            // Timer.schedule rejects negative delays, so the stored value is clamped to zero
            // before scheduling.
            int actualDelay = MathUtil.maxInt(0, delay);
            timer = new Timer();
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    fire();
                }
            }, actualDelay);
        }
    }
    public boolean cancel()
    {
        synchronized(lock)
        {
            if (timer == null)
                return false;
            timer.cancel();
            timer = null;
            return true;
        }
    }
}

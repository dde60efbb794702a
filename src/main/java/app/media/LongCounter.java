package app.media;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread-safe; both methods return the value after the update.
 */
public class LongCounter {

    AtomicLong l = new AtomicLong();

    public long add(long i) {
        return l.addAndGet(i);
    }

    public long increment() {
        return l.incrementAndGet();
    }
}

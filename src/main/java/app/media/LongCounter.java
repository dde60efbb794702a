/*
 * Counter backed by an AtomicLong, so concurrent updates are atomic; both methods return the new
 * value.
 */
package app.media;

import java.util.concurrent.atomic.AtomicLong;

public class LongCounter {

    AtomicLong value = new AtomicLong();

    public long add(long i) {
        return value.addAndGet(i);
    }

    public long increment() {
        return value.incrementAndGet();
    }
}

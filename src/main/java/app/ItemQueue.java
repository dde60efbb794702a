package app;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A thread-safe first-in, first-out queue of pending items.
 */
public class ItemQueue extends ConcurrentLinkedQueue<Object> {
}

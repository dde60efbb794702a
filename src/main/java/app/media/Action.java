package app.media;

/**
 * Represents a function with no arguments and no result. Implementations override either run or
 * invoke; each calls the other.
 */
public interface Action extends Runnable {
	@Override
	default void run() {
		invoke();
	}

	default void invoke() {
		run();
	}
}

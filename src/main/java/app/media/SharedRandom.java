/*
 * One RandomSource shared across the process. Every call is serialized on a single static lock, so
 * concurrent callers never use the generator at the same time.
 */
package app.media;

public abstract class SharedRandom {
	private static RandomSource random;
	
	static {
		random = new RandomSource();
	}
	
	private static Object lock;
	
	static {
		lock = new Object();
	}
	
	public static int nextInt() {
		synchronized (lock) {
			return random.nextInt();
		}
	}
	
	public static int nextInt(int max) {
		synchronized (lock) {
			return random.nextIntBelow(max);
		}
	}
	
	public static int nextIntInRange(int min, int max) {
		synchronized (lock) {
			return random.nextIntInRange(min, max);
		}
	}
	
	public static void nextBytes(byte[] bytes) {
		synchronized (lock) {
			random.nextBytes(bytes);
		}
	}
	
	public static double nextDouble() {
		synchronized (lock) {
			return random.nextDouble();
		}
	}
	
	public static long nextLong() {
		synchronized (lock) {
			// Derived from one double scaled by a constant and cast, so it carries no more
			// randomness than nextDouble; the cast drops the fraction.
			return (long)(random.nextDouble() * 9.22337203685478E18);
		}
	}
}

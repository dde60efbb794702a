/*
 * Measures elapsed time with System.nanoTime; start resets it, stop freezes the reading, and
 * before start every reading is 0.
 */
package app.media;

public class Stopwatch {
	private long startTime;
	private long endTime;

	public long getElapsedMillis() {
		return (getElapsedNanos() * 1000) / getNanosPerSecond();
	}

	public long getElapsedNanos() {
		// A zero start time means start was never called.
		if (startTime == 0) {
			return 0;
		}

		if (endTime == 0) {
			return System.nanoTime() - startTime;
		}
		else {
			return endTime - startTime;
		}
	}

	public void start() {
		startTime = System.nanoTime();
		endTime = 0;
	}

	public void stop() {
		endTime = System.nanoTime();
	}

	public static long getNanosPerSecond() {return 1000000000;}

	public Stopwatch() {
		startTime = 0;
		endTime = 0;
	}
}

package app.media;

import java.util.Random;

/**
 * An object which exposes randomly generated data.
 */
public class RandomSource {

	public int nextInt() {
		return random.nextInt();
	}

	/**
	 * Gets a 32-bit integer in a range from 0 to (max - 1).
	 * @param max the maximum value, exclusive.
	 */
	public int nextIntBelow(int max) {
		// max must be positive or Random throws IllegalArgumentException.
		return random.nextInt(max);
	}

	/**
	 * Gets a 32-bit integer in a range from min to (max - 1).
	 * @param min the minimum value, inclusive.
	 * @param max the maximum value, exclusive.
	 */
	public int nextIntInRange(int min, int max) {
		// Example: min 5, max 10 gives 5 to 9. max - min must be positive and must not overflow
		// int.
		return min + nextIntBelow(max - min);
	}

	/**
	 * Generates random bytes which fill a provided buffer.
	 */
	public void nextBytes(byte[] buffer) {
		final int length = buffer.length;
		final byte[] randomData = new byte[length];

		// Fills a separate array and copies it, so every byte of the buffer is overwritten.
		random.nextBytes(randomData);

		for (int i = 0; i < length; i++) {
			buffer[i] = randomData[i];
		}
	}

	public double nextDouble() {
		return random.nextDouble();
	}

	private Random random = new Random();
}

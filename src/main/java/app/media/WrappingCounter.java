/*
 * Holds an int that setValue folds into 0..65535 by adding or subtracting 65536; e.g. -1 is stored
 * as 65535 and 70000 as 4464.
 */
package app.media;

class WrappingCounter {
	
	private int value;

	public WrappingCounter() {
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = wrap16(value);
	}

	private static int wrap16(int value) {
		while(value < 0) {
			value += 65536;
		}
		while(value > 65535) {
			value -= 65536;
		}
		return value;
	}
}

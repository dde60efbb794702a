/*
 * Mutable int box for passing results back through arguments, such as the byte counts that parse
 * methods report as consumed.
 */
package app.media;

public class IntHolder {
	private int value;

	public IntHolder(int value) {
		super();

		this.setValue(value);
	}

	public int getValue() {
		return this.value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}

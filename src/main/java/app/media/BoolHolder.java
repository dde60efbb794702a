/*
 * Mutable boolean box, so that methods such as Parsers.tryParseBoolean and
 * TextPayload2.collectSizes can hand results back through an argument.
 */
package app.media;

public class BoolHolder {
	private boolean value;

	public BoolHolder(boolean value) {
		super();

		this.setValue(value);
	}

	public boolean getValue() {
		return this.value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}

/*
 * Holds any option token other than trickle. toString returns the stored text unchanged, so it is
 * null when IceOption.parse was given null.
 */
package ice.attribute;

import app.media.Messages;

public class UnknownOption extends IceOption {
	private String value = Messages.EMPTY;

	public UnknownOption(String value) {
		super.setType(IceOptionType.Unknown);
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value;
	}
}

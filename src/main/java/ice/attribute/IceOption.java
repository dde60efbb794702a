/*
 * Base for single option tokens. parse turns the exact token "trickle" into a TrickleOption and
 * turns any other token, null included, into an UnknownOption that keeps the raw text. Each
 * subclass sets its type in its constructor and supplies its own toString.
 */
package ice.attribute;

import app.media.Equality;

public abstract class IceOption {
	private IceOptionType type;

	protected IceOption() {
		super();
	}

	public static IceOption parse(String value) {
		if (value != null && Equality.areEqual(value, "trickle")) {
			return new TrickleOption();
		}
		else {
			return new UnknownOption(value);
		}
	}

	public IceOptionType getType() {
		return type;
	}

	protected void setType(IceOptionType type) {
		this.type = type;
	}

	@Override
	public abstract String toString();
}

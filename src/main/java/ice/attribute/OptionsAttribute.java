/*
 * Holds a list of option tokens. parse splits the value on spaces and turns each token into an
 * IceOption. valueString joins the tokens' text forms with spaces again, and hasTrickle scans the
 * list for the Trickle type.
 */
package ice.attribute;

import app.media.Equality;
import app.media.ListUtils;
import app.media.Messages;
import app.sdp.Attribute;
import app.sdp.AttributeType;

import java.util.ArrayList;

public class OptionsAttribute extends Attribute {

	private ArrayList<IceOption> options;

	public OptionsAttribute(ArrayList<IceOption> options) {
		// A null argument is replaced by an empty list, so hasTrickle and valueString can iterate
		// without a null check.
		if (options == null) {
			options = new ArrayList<IceOption>();
		}
		super.setType(AttributeType.IceOptionsAttribute);
		this.setOptions(options);
	}

	public static OptionsAttribute parse(String value) {
		// For example, "trickle foo" gives a TrickleOption followed by an UnknownOption holding
		// "foo".
		String[] parts = Messages.split(value, new char[] { ' ' });
		ArrayList<IceOption> list = new ArrayList<IceOption>();
		for (String part : parts) {
			IceOption opt = IceOption.parse(part);
			if (opt != null) {
				list.add(opt);
			}
		}
		OptionsAttribute att = new OptionsAttribute();
		att.setOptions(list);
		return att;
	}

	private void setOptions(ArrayList<IceOption> options) {
		this.options = options;
	}

	public ArrayList<IceOption> getOptions() {
		return options;
	}

	/**
	 * Matches on the option's type, not its text. An empty list returns false.
	 */
	public boolean hasTrickle() {
		for (IceOption option : this.getOptions()) {
			if (Equality.areEqual(option.getType(), IceOptionType.Trickle)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected String valueString() {
		if (this.getOptions() == null) {
			return "";
		}
		int count = ListUtils.size(this.getOptions());
		String[] items = new String[count];
		for (int i = 0; i < count; i++) {
			ArrayList<IceOption> options = this.getOptions();
			ListUtils.toList(options);
			IceOption option = options.get(i);
			items[i] = option.toString();
		}
		return Messages.join(" ", items);
	}

	/**
	 * Starts with an empty list, which parse then replaces with the tokens it read.
	 */
	private OptionsAttribute() {
		this.setOptions(new ArrayList<IceOption>());
		super.setType(AttributeType.IceOptionsAttribute);
	}
}

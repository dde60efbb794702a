/*
 * Value-less flag attribute: parse discards its input text and valueString returns null, so only
 * the attribute type is meaningful.
 */
package ice.attribute;

import app.sdp.Attribute;
import app.sdp.AttributeType;

public class IceMismatchAttribute extends Attribute {

	public IceMismatchAttribute() {
		super.setType(AttributeType.IceMismatchAttribute);
	}

	public static IceMismatchAttribute parse(String value) {
		IceMismatchAttribute a = new IceMismatchAttribute();
		return a;
	}

	@Override
	protected String valueString() {
		return null;
	}
}

/*
 * Value-less flag attribute: parse ignores its input and valueString returns null, so only the
 * attribute type carries meaning.
 */
package ice.attribute;

import app.sdp.Attribute;
import app.sdp.AttributeType;

public class IceLiteAttribute extends Attribute {

	public IceLiteAttribute() {
		super.setType(AttributeType.IceLiteAttribute);
	}

	public static IceLiteAttribute parse(String value) {
		IceLiteAttribute a = new IceLiteAttribute();
		return a;
	}

	@Override
	protected String valueString() {
		return null;
	}
}

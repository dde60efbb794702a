/*
 * Holds the ufrag attribute value and enforces its length limits on every construction path,
 * including parse and the generated default.
 */
package ice.attribute;

import app.media.Messages;
import app.media.UuidGenerator;
import app.sdp.Attribute;
import app.sdp.AttributeType;

public class UfragAttribute extends Attribute {

	private String ufrag;

	public UfragAttribute(String ufrag) {
		super.setType(AttributeType.IceUfragAttribute);
		// Accepts lengths from 4 to 256 inclusive. Shorter or longer values throw a
		// RuntimeException that wraps a checked Exception.
		if (Messages.length(ufrag) < 4 || Messages.length(ufrag) > 256) {
			throw new RuntimeException(new Exception("ufrag must be at least 4 characters long up to 256 characters."));
		}
		this.setUfrag(ufrag);
	}

	public static UfragAttribute parse(String value) {
		return new UfragAttribute(value);
	}

	/**
	 * Keeps the first 8 characters of the UUID text with its hyphens removed, which is inside the
	 * 4 to 256 range the constructor requires.
	 */
	public static String generateUfrag() {
		String text = UuidGenerator.generate().toString().replace("-", "");
		return Messages.substring(text, 0, 8);
	}

	private void setUfrag(String ufrag) {
		this.ufrag = ufrag;
	}

	public String getUfrag() {
		return ufrag;
	}

	@Override
	protected String valueString() {
		return this.getUfrag();
	}

	public UfragAttribute() {
		this(UfragAttribute.generateUfrag());
	}
}

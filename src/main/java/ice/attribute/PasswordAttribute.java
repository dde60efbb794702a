/*
 * Holds the password attribute value and enforces its length limits on every construction path,
 * including parse and the generated default.
 */
package ice.attribute;

import app.media.Messages;
import app.media.UuidGenerator;
import app.sdp.Attribute;
import app.sdp.AttributeType;

public class PasswordAttribute extends Attribute {

	private String password;

	public PasswordAttribute(String password) {
		super.setType(AttributeType.IcePasswordAttribute);
		// Accepts lengths from 22 to 256 inclusive. A 21-character value is rejected, and the
		// error is a RuntimeException that wraps a checked Exception.
		if (Messages.length(password) < 22 || Messages.length(password) > 256) {
			throw new RuntimeException(new Exception("password must be at least 22 characters long up to 256 characters."));
		}
		this.setPassword(password);
	}

	public static PasswordAttribute parse(String value) {
		return new PasswordAttribute(value);
	}

	/**
	 * Removes the hyphens from the generated UUID text. If that text has the usual 36-character
	 * form, 32 characters remain, which is inside the 22 to 256 range.
	 */
	public static String generatePassword() {
		return UuidGenerator.generate().toString().replace("-", "");
	}

	private void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	@Override
	protected String valueString() {
		return this.getPassword();
	}

	public PasswordAttribute() {
		this(PasswordAttribute.generatePassword());
	}
}

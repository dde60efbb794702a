/*
 * Carries the USERNAME text as UTF-8 bytes. parse decodes exactly the given length, and writing
 * uses the byte count rather than the character count.
 */
package app.media.stun;

import app.media.DataBuffer;

import java.nio.charset.StandardCharsets;

/**
 * USERNAME attribute; for ICE checks "&lt;receiver ufrag&gt;:&lt;sender ufrag&gt;".
 */
public class UsernameAttribute extends StunAttribute {
	private String username;

	public UsernameAttribute(String username) {
		this.username = username;
	}

	public static UsernameAttribute parse(DataBuffer data, int offset, int length) {
		return new UsernameAttribute(new String(data.slice(offset, length).toByteArray(), StandardCharsets.UTF_8));
	}

	public String getUsername() {
		return username;
	}

	@Override
	public int getType() {
		return usernameType();
	}

	@Override
	protected int getLength() {
		// A byte count, so "é" counts as 2; StunAttribute.toBytes adds the padding to 4.
		return username.getBytes(StandardCharsets.UTF_8).length;
	}

	@Override
	protected void writeBody(DataBuffer buffer, int offset) {
		buffer.writeBytes(username.getBytes(StandardCharsets.UTF_8), offset);
	}

	@Override
	public String toString() {
		return "USERNAME " + username;
	}
}

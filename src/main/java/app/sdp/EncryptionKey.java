package app.sdp;

/**
 * An SDP encryption key line "k=&lt;method&gt;[:&lt;key&gt;]".
 */
public abstract class EncryptionKey {
	/**
	 * The text after "k=".
	 */
	abstract String toSdpValue();

	/**
	 * Parses a "k=" line (the prefix is optional). Returns null for a method the stack does not
	 * model.
	 */
	public static EncryptionKey parse(String line) {
		String text = line.trim();
		if (text.startsWith("k=")) {
			text = text.substring(2);
		}
		if (text.equals("prompt")) {
			return new PromptEncryptionKey();
		}
		if (text.startsWith("base64:")) {
			return new Base64EncryptionKey(text.substring("base64:".length()));
		}
		if (text.startsWith("clear:")) {
			return new ClearEncryptionKey(text.substring("clear:".length()));
		}
		return null;
	}

	@Override
	public String toString() {
		return "k=" + toSdpValue();
	}
}

package app.media;

import app.util.Uuid;

/**
 * Creates random (version 4) UUIDs; the value type is app.util.Uuid.
 */
public class UuidGenerator {
	public static Uuid generate() {
		return Uuid.randomUuid();
	}

	public static Uuid newUuid() {
		return generate();
	}

	public static Uuid create() {
		return generate();
	}

	public static Uuid randomUuid() {
		return generate();
	}
}

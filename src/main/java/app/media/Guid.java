package app.media;

import app.util.Uuid;

/**
 * Random UUIDs under the Guid name; same as UuidGenerator.
 */
public class Guid extends UuidGenerator {
	public static Uuid newGuid() {
		return generate();
	}
}

package app.media;

/**
 * Chunk type of the reserved (header-only) chunk.
 */
public class ChunkType {
	public static byte reserved() {
		return ChunkTypes.reserved();
	}
}

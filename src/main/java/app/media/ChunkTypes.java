/*
 * Each static method returns one fixed chunk-type byte. Several names share a code: heartbeat and
 * heartbeatRequest both give 4, heartbeatAck and heartbeatAck2 both give 5, and forwardTsn,
 * getForwardTsn and unreliable all give 192. A received byte therefore cannot tell those names
 * apart.
 */
package app.media;

/**
 * SCTP chunk type codes (RFC 4960, RFC 3758, RFC 4820, RFC 5061, RFC 6525), as the first byte
 * of a chunk.
 */
public class ChunkTypes {
	public static byte dataChunk2() {
		return 0;
	}

	public static byte dataType() {
		return 0;
	}

	public static byte initAck() {
		return 2;
	}

	public static byte chunkQueue() {
		return 3;
	}

	public static byte getSackType() {
		return 3;
	}

	public static byte heartbeat() {
		return 4;
	}

	public static byte heartbeatAck2() {
		return 5;
	}

	public static byte parameterBlock() {
		return 6;
	}

	public static byte defaultType() {
		return 6;
	}

	public static byte shutdown() {
		return 7;
	}

	public static byte reserved() {
		return 8;
	}

	public static byte heartbeatAck() {
		return 5;
	}

	public static byte cookieEcho() {
		return 10;
	}

	public static byte cookieAck() {
		return 11;
	}

	public static byte getCookieAck() {
		return 11;
	}

	public static byte heartbeatRequest() {
		return 4;
	}

	public static byte ecn() {
		return 12;
	}

	public static byte shutdownComplete() {
		return 14;
	}

	/**
	 * Codes of 128 and above don't fit a signed byte, so the cast wraps them: 0x80 is stored as
	 * -128 and 192 as -64. Compare them with a received byte as bytes, or mask both with 0xFF
	 * before comparing them as ints.
	 */
	public static byte addReset() {
		return (byte) 0x80;
	}

	public static byte reconfig() {
		return (byte) 130;
	}

	public static byte padding() {
		return (byte) 132;
	}

	public static byte forwardTsn() {
		return (byte) 192;
	}

	public static byte getForwardTsn() {
		return (byte) 192;
	}

	public static byte unreliable() {
		return (byte) 192;
	}

	public static byte addStreams() {
		return (byte) 0xC1;
	}
}

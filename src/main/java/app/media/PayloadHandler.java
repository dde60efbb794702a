package app.media;

/**
 * Something incoming RTP and RTCP can be routed to by payload type and source.
 */
public interface PayloadHandler {
	boolean matchesPayloadType(int payloadType);

	long[] getSsrcs();

	boolean matchesSsrc(long ssrc);
}

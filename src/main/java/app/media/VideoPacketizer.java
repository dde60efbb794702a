package app.media;

/**
 * Base of the video packetizers: takes unpacketized frames of a format and raises them
 * packetized (split into RTP packets) in the same format.
 */
public abstract class VideoPacketizer extends Codec2 {

	public VideoPacketizer(InputFormat format) {
		super(withPacketized(format, false), withPacketized(format, true));
	}

	private static InputFormat withPacketized(InputFormat format, boolean packetized) {
		InputFormat result = format.clone();
		result.setPacketized(packetized);
		return result;
	}
}

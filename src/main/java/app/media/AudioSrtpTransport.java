package app.media;

/**
 * The SRTP transport of an audio stream: creates audio frames for received RTP packets.
 */
class AudioSrtpTransport extends SrtpTransport<AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat, AudioEntryBuilder> {
	public AudioSrtpTransport(Object lock, AbstractDataSource rtpTransport, AbstractDataSource rtcpTransport) {
		super(lock, rtpTransport, rtcpTransport);
	}

	/**
	 * A frame holding the packet's payload in the given format; the duration is not known yet.
	 */
	@Override
	public AudioBuffer newFrame(RtpPacket packet, MediaFormat format) {
		return new AudioBuffer(-1, new AudioChannel(packet.getPayloadView(), format));
	}
}

/*
 * Audio filter stage that forwards frames without transcoding their payload: onFrame wraps each
 * data buffer of the incoming frame as an RtpPacket, clears its padding flag, and sends a clone of
 * the frame that carries those buffers and is labelled with the filter's output format.
 */
package app.media;

public class PassthroughEncoder extends AudioFilter {
	
	public PassthroughEncoder(MediaFormat format) {
		super(format);
	}

	@Override
	protected void onFrame(AudioBuffer output, AudioChannel input) {
		DataBuffer[] buffers = input.getDataBuffers();
		DataBuffer[] payloads = new DataBuffer[ArrayLengths.objectLength(buffers)];
		for(int i = 0; i < ArrayLengths.objectLength(buffers); i++) {
			RtpPacket pkt = new RtpPacket(buffers[i]);
			pkt.setPadding(false);
			payloads[i] = pkt.getBuffer();
		}
		AudioChannel encoded = input.clone();
		encoded.setDataBuffers(payloads);
		encoded.setFormat(super.getOutputFormat());
		output.pushBuffer(encoded);
		sendFrame(output);
	}

	/**
	 * This class adds no fields of its own, so destroy has nothing here to release.
	 */
	@Override
	protected void onDestroy() {
	}

	@Override
	public String getKind() {
		return "Pass-through Encoder";
	}
}

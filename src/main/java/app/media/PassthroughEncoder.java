package app.media;

public class PassthroughEncoder extends AudioFilter {
	
	public PassthroughEncoder(MediaFormat format) {
		super(format);
	}

	@Override
	protected void encodeFrame(AudioBuffer output, AudioChannel input) {
		DataBuffer[] buffers = input.getBuffers();
		DataBuffer[] payloads = new DataBuffer[ArrayLengths.objectLength(buffers)];
		for(int i = 0; i < ArrayLengths.objectLength(buffers); i++) {
			RtpPacket pkt = new RtpPacket(buffers[i]);
			pkt.setPadding(false);
			payloads[i] = pkt.getBuffer();
		}
		MediaFrame encoded = input.clone();
		encoded.setBuffers(payloads);
		encoded.setFormat(super.getOutputFormat());
		output.push(encoded);
		emit(output);
	}

	@Override
	protected void onDestroy() {
	}
}

/*
 * Converts each audio frame to the output format given at construction before passing it on. When
 * the formats differ, it may mix stereo to mono or mono to stereo, then resample the clock rate;
 * each step writes into a buffer taken from a shared pool. The result is appended to the frame as
 * a new channel, and pooled buffers are freed once sendFrame returns.
 */
package app.media;

import app.codec.pcm.PcmCodec;

public class SoundConverter extends AbstractGainStage
{	
	public SoundConverter(ClockChannelConfig outputFormat)
	{
		super(new PcmCodec(outputFormat));
	}
	
	private Resampler resampler;
	/**
	 * -1 means no frame has been resampled yet; the first resampled frame's timestamp becomes the
	 * zero point.
	 */
	private long firstTimestamp = -1;

	@Override
	protected void onFrame(AudioBuffer buffer, AudioChannel to)
	{
		DataBuffer data = to.getDataBuffer();
		MediaFormat format = to.getFormat();
		boolean complexDownmix = false;
		boolean resample = !format.matches(super.getOutputFormat());
		boolean changeFormat = false;

		if (resample)
		{
			int inputClockRate = to.getFormat().getClockRate();
			int sourceChannels = to.getFormat().getChannels();

			int outputClockRate = super.getOutputFormat().getClockRate();
			int destChannels = super.getOutputFormat().getChannels();
			
			boolean mixDown = sourceChannels != destChannels && sourceChannels == 2 &&
				destChannels == 1;

			if (mixDown)
			{
				// The mono buffer needs half the stereo byte length.
				DataBuffer audioBuffDown = DataBufferPool.getInstance().take(data.getLength() / 2, data.isLittleEndian());
				SampleConverter.downmixSamples(data, audioBuffDown);
				
				format = format.clone();
				format.setChannels(destChannels);
				changeFormat = true;
				data = audioBuffDown;
				complexDownmix = true;
			}

			boolean upMix = sourceChannels != destChannels && sourceChannels == 1 &&
					destChannels == 2;

			if (upMix)
			{
				DataBuffer audioBuffUp = DataBufferPool.getInstance().take(data.getLength() * 2, data.isLittleEndian());
				SampleConverter.duplicateSamples(data, audioBuffUp);
				
				if (mixDown)
					data.free();
				
				format = format.clone();
				format.setChannels(destChannels);
				changeFormat = true;
				data = audioBuffUp;
				complexDownmix = true;
			}

			if (inputClockRate != outputClockRate)
			{
				// The resampler is built from the first frame that needs resampling and reused
				// afterwards.
				if (this.resampler == null)
					this.resampler = new Resampler(inputClockRate, outputClockRate);

				DataBuffer audBuf2 = DataBufferPool.getInstance().take(this.resampler.getOutputLength(data), data.isLittleEndian());
				if (!this.resampler.resample(data, audBuf2))
				{
					audBuf2.free();

					throw new RuntimeException(new Exception(Messages.formatPair("Could not convert audio buffer clock rate from {0} to {1}.", IntText.toText(inputClockRate), IntText.toText(outputClockRate))));
				}

				if (this.firstTimestamp == -1)
					this.firstTimestamp = buffer.getTimestamp();

				// Example: a frame 960 ticks after the first one at 48000 Hz gets timestamp 320 at
				// 16000 Hz.
				buffer.setTimestamp((int)((double)(buffer.getTimestamp() - this.firstTimestamp) / (double)inputClockRate * (double)outputClockRate));
				// Sequence numbers of -1 or 0 are kept; any other is replaced by the new timestamp
				// modulo 65536.
				if (buffer.getSequenceNumber() != -1 && buffer.getSequenceNumber() != 0)
					buffer.setSequenceNumber(buffer.getTimestamp() % 65536);

				// The intermediate mixed buffer is no longer needed once it has been resampled.
				if (mixDown || upMix)
					data.free();

				format = format.clone();
				format.setClockRate(outputClockRate);
				changeFormat = true;
				data = audBuf2;
				complexDownmix = true;
			}

			if (changeFormat)
				buffer.appendBuffer(new AudioChannel(data, format));
		}
        
        sendFrame(buffer);
        
        // Pooled data is freed right after sendFrame returns, so downstream must not keep it
        // past that call.
        if (complexDownmix)
			data.free();
	}

	@Override
	protected void onDestroy()
	{
	}
	
	@Override
	public String getKind()
	{
		return "Sound Converter";
	}
}

/*
 * Encodes PCM into Opus with a native encoder and adapts its bitrate and in-band FEC. onFrame
 * passes each frame's duration and the remote FEC request to encodeFrame. encodeFrame creates or
 * rebuilds the native encoder when needed, applies the capped bitrate and encodes. onControl
 * smooths the loss reported in ArrayChunk control packets, passes it to the encoder as a
 * percentage, and can switch FEC on once a threshold is met. findSelf, on the client side, reads
 * whether the remote side asked for in-band FEC.
 */
package fm.icelink.opus;

import app.codec.pcm.PcmCodec;
import app.media.AbstractSink;
import app.media.ArrayChunk;
import app.media.AudioBuffer;
import app.media.AudioChannel;
import app.media.BufferedPacket;
import app.media.ClockChannelConfig;
import app.media.ErrorInfo;
import app.media.Holder;
import app.media.IntHolder;
import app.media.IntText;
import app.media.MathUtil;
import app.media.MediaFormat;
import app.media.Messages;
import app.media.MiscUtils;
import app.media.Parsers;
import app.media.SctpLog;
import app.media.SubParameter;
import app.sdp.FormatConfigurator;
import app.media.sdp.FormatParameters;
import net.elnerel.rtp.RtpMapAttribute;

public class OpusEncoder
	extends
		AbstractSink
{
	private int packetLossThreshold;
	private boolean fecEnabled;
	/**
	 * Last bitrate given to the native encoder; reapplied whenever the encoder is rebuilt.
	 */
	private int currentBitrate = 32;
	private int maxBitrate = -1;
	private double expectedPacketLoss = 0.5;
	
	private boolean remoteFecRequested = false;
	
	private int sampleRate = -1;
	private int channels = -1;
	private double frameDurationMs = -1;
	
	private Native nativeEncoder;
	private long packetCount = 0;
	private double smoothedLoss = 0;
	/**
	 * Weight kept from the previous smoothed value; each report contributes the remaining 0.25.
	 */
	private double lossSmoothing = 0.75;
	private double lastReportSeq = 0;
	private double jitter = -1;
	
	public OpusEncoder(
			final ClockChannelConfig config)
	{
		super(
			new PcmCodec(
				config),
			new OpusFormat(
				config));
	}
	
	private AudioChannel encodeFrame(
			AudioChannel frame,
			final MediaFormat desiredFormat,
			double frameDurationMs,
			boolean fec)
	{
		// Rebuilt when the frame duration changes, for example from 20 to 40 ms. The old instance
		// is closed first, and the new one gets the stored loss, bitrate and FEC settings.
		if (nativeEncoder == null || frameDurationMs != this.frameDurationMs) {
			if (nativeEncoder != null) {
				nativeEncoder.close();
			}
			
			sampleRate = frame.getFormat().getClockRate();
			channels = frame.getFormat().getChannels();
			this.frameDurationMs = frameDurationMs;
			
			SctpLog.debug("(Re)creating new Opus native encoder.");
			
			nativeEncoder = new Native(
				true,
				sampleRate,
				channels,
				this.frameDurationMs);
			nativeEncoder.setExpectedPacketLoss(expectedPacketLoss);
			nativeEncoder.setBitrate(currentBitrate);
			nativeEncoder.setInbandFec(fec);
		}
		// Apply the current target bitrate.
		{
			// Same rule as computeRank: non-positive or unchanged values leave the encoder as it
			// is.
			int bitrate = computeRank();
			if (
				bitrate > 0 &&
				bitrate != currentBitrate) {
				SctpLog.debug(Messages.join(
					"Changing Opus encoder bitrate from ",
					IntText.toText(currentBitrate),
					" to ",
					IntText.toText(bitrate)));
				nativeEncoder.setBitrate(bitrate);
				currentBitrate = bitrate;
			}
		}

		// Encode the frame.
		AudioChannel result = nativeEncoder.encode(frame, desiredFormat);
		
		// Return result.
		if (result != null) {
			result.getDataBuffer().setLittleEndian(desiredFormat.isLittleEndian());
			return result;
		}
		else {
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		if (nativeEncoder != null) {
			nativeEncoder.close();
			nativeEncoder = null;
		}
	}
	
	@Override
	protected void onControl(BufferedPacket[] buffers) {
		super.onControl(buffers);
	    
		// Reports arriving before the first frame created the encoder are skipped entirely, not
		// queued.
		if (nativeEncoder != null) {
			for (BufferedPacket right : buffers) {
				if (right instanceof ArrayChunk) {
					packetCount ++;
					
					for (SubParameter record : ((ArrayChunk)right).getParameters()) {
						// Example with lastReportSeq at 0: a loss rate of 0.2 raises smoothedLoss
						// from 0 to 0.05, giving 5 percent. A second 0.2 gives 0.0875, which
						// truncates to 8 percent.
						jitter = MathUtil.absDouble(record.getLossRate() - lastReportSeq);
						smoothedLoss = smoothedLoss * lossSmoothing +
						(
							(1 - lossSmoothing) *
							jitter
						);
						
						// Tell the native encoder what packet loss % we're experiencing.
						nativeEncoder.setPacketLossPercent((int)(smoothedLoss * 100));
						
						SctpLog.debug(Messages.joinArray(new String[] {
							"Opus report: ",
							MiscUtils.formatDecimal(smoothedLoss, 2),
							" packet loss (",
							IntText.toText(record.getCumulativeLost()),
							" cumulative packets lost)"
						}));
						
						// FEC is switched on only when it is not already enabled or active and the
						// remote side asked for it; the threshold is compared in percent.
						if (!isFecEnabled() && !isFecActive() && this.remoteFecRequested) {
							if (smoothedLoss * 100 >= getPacketLossThreshold()) {
								SctpLog.trace("Activating FEC for Opus audio stream.");
								
								nativeEncoder.setInbandFec(true);
								setNativeFecEnabled(true);
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	protected ErrorInfo findSelf(
			FormatConfigurator configurator,
			boolean isServer,
			boolean recurse) {
		
		RtpMapAttribute rtpMap = configurator.getRtpMap(
			super.getOutputFormat().getName(),
			super.getOutputFormat().getClockRate(),
			super.getOutputFormat().getEncodingName());
		if (rtpMap != null) {
			FormatParameters format = rtpMap.getFormat();
			
			// Only the client side reads the remote useinbandfec value. Any parsed value above 0
			// counts as a request; a missing or unparseable value leaves the flag unchanged.
			if (!isServer) {
				if (format != null) {
					Holder<String> enabledHolder = new Holder<String>(null);
					if (format.tryGetParameter(
						"useinbandfec",
						enabledHolder)) {
						String enabledStr = enabledHolder.getValue();
						
						IntHolder enabledInt = new IntHolder(0);
						
						if (Parsers.tryParseInt(enabledStr, enabledInt)) {
							remoteFecRequested = enabledInt.getValue() > 0;
						}
					}
				}
			}
		}
		
		return null;
	}
	
	@Override
	public int computeRank() {
		int bitrate = super.computeRank();
		if (maxBitrate >= 0) {
			if (bitrate < 0) {
				bitrate = maxBitrate;
			} else {
				bitrate = MathUtil.minInt(maxBitrate, bitrate);
			}
		}
		return bitrate;
	}

	@Override
	protected void onFrame(
			AudioBuffer result,
			AudioChannel frame) {
		
		// The buffer's duration picks the Opus frame size, so a change in duration rebuilds the
		// native encoder.
		AudioChannel encoded = encodeFrame(
			frame,
			super.getOutputFormat(),
				result.getDuration(),
				remoteFecRequested);
			
		if (encoded != null) {
			result.appendBuffer(encoded);
					
			sendFrame(
				result);
				
			// Freed after sendFrame returns.
			encoded.getDataBuffer().free();
		}
	}
	
	public boolean isFecEnabled() {
		return this.fecEnabled;
	}
	
	/**
	 * Requires a created native encoder; onControl calls it only after its null check.
	 */
	boolean isFecActive() {
		return nativeEncoder.hasFec();
	}

	public int getPacketLossThreshold() {
		return this.packetLossThreshold;
	}

	void setNativeFecEnabled(boolean nativeFecEnabled) {
		nativeEncoder.setInbandFec(nativeFecEnabled);
	}
	
	@Override
	public String getKind() {
		return "Opus Encoder";
	}
}

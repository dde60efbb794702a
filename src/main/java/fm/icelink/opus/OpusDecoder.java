/*
 * Decodes Opus packets into PCM and fills sequence gaps with in-band FEC and packet loss
 * concealment. onFrame records the extended sequence number of the matching Opus buffer, and
 * recoverPackets compares it with the last one decoded. It decodes the first packet plainly, drops
 * duplicate or older ones, and for a gap emits concealed frames, then an FEC frame, then the real
 * decode. The native decoder is created lazily from the first frame's clock rate and channels,
 * using frameDurationMs, which findSelf derives from the packet time. Each recovered frame is sent
 * in its own buffer and freed afterwards.
 */
package fm.icelink.opus;

import app.codec.pcm.PcmCodec;
import app.media.ArrayLengths;
import app.media.AudioBuffer;
import app.media.AudioChannel;
import app.media.Buffer;
import app.media.BufferedPacket;
import app.media.ClockChannelConfig;
import app.media.ErrorInfo;
import app.media.Filter;
import app.media.Holder;
import app.media.IntHolder;
import app.media.IntText;
import app.media.MediaFormat;
import app.media.Messages;
import app.media.Parsers;
import app.media.SctpLog;
import app.sdp.FormatConfigurator;
import app.media.sdp.FormatParameters;
import app.media.sdp.MaxPacketTimeAttribute;
import app.sdp.PacketTimeAttribute;
import net.elnerel.rtp.RtpMapAttribute;

public class OpusDecoder
				extends
				Filter {
	
	/**
	 * Both hold extended sequence numbers; -1 in lastSequence means no packet has been decoded
	 * yet.
	 */
	private long lastSequence = -1;
	private long currentSequence = -1;
	private Native nativeDecoder;
	
	private int sampleRate = -1;
	private int channels = -1;
	/**
	 * Read only when the native decoder is created, so a change made by findSelf after the first
	 * frame has no effect.
	 */
	private double frameDurationMs = 20;
	
	public OpusDecoder(
			final ClockChannelConfig config) {
		super(
			new OpusFormat(
				config),
			new PcmCodec(
				config));
	}
	
	/**
	 * A null frame asks the native decoder for concealment. The output buffer's endianness is
	 * forced to match the desired format.
	 */
	private AudioChannel decodeFrame(
			AudioChannel frame,
			MediaFormat desiredFormat,
			boolean fec) {
				
		// Decode the frame.
		AudioChannel result = nativeDecoder.decode(
			frame,
			desiredFormat,
			fec);
			
		// Return result.
		if (result != null) {
			result.getDataBuffer().setLittleEndian(desiredFormat.isLittleEndian());
			return result;
		}
		else {
			return null;
		}
	}
	
	private AudioChannel[] recoverPackets(
			AudioChannel frame,
			MediaFormat desiredFormat) {
		
		if (frame != null)
		{
			// Created on the first non-null frame, so rate and channel count come from real input
			// rather than configuration.
			if (nativeDecoder == null) {
				sampleRate = frame.getFormat().getClockRate();
				channels = frame.getFormat().getChannels();
				
				nativeDecoder = new Native(
					false,
					sampleRate,
					channels,
					frameDurationMs);
					
				super.setSkipFill(true);
			}
			
			{
				// The first packet has no predecessor, so there is no gap to repair.
				if (lastSequence == -1) {
					lastSequence = currentSequence;
					
					return new AudioChannel[] { decodeSingle(frame, desiredFormat) };
				}
				else {
					int sequenceSkip = (int)(currentSequence - lastSequence);
					
					// Zero or negative means a duplicate or older packet; it is dropped and
					// lastSequence keeps its value.
					if (sequenceSkip <= 0) {
						return null;
					}
					else {
						lastSequence = currentSequence;
						
						// Example: last 10, current 14 gives skip 4, missing 3 and plcCount 2.
						// Slots 0 and 1 are concealed, slot 2 is FEC from packet 14, and slot 3 is
						// the normal decode of 14. A skip of 2 gives only FEC plus the decode.
						AudioChannel[] frames = new AudioChannel[sequenceSkip];
						
						int missingCount = sequenceSkip - 1;
						if (missingCount > 0) { // Using Opus FEC or PLC.
							SctpLog.severe(Messages.format(
								"Audio Packet sequence violated with {0} missing packets. Will do FEC/PLC.",
								IntText.toText(missingCount)));
							
							{
								int plcCount = missingCount - 1;
								if (plcCount > 0) {
									for (int i = 0; i < plcCount; i++) {
										frames[i] = decodePlc(desiredFormat);
									}
								}
							}
							
							// Opus in-band FEC carries data for the packet just before the current
							// one, so it fills the slot right before the normal decode.
							frames[missingCount - 1] = decodeFec(frame, desiredFormat);
						}
						
						frames[ArrayLengths.objectLength(frames) - 1] = decodeSingle(frame, desiredFormat);
						
						return frames;
					}
				}
			}
		}
		else {
			return null;
		}
	}
	
	@Override
	protected void onControl(BufferedPacket[] events) {
	}
	
	private AudioChannel decodeFec(
			AudioChannel frame,
			MediaFormat desiredFormat) {
		// Run Opus decoding.
		AudioChannel result = decodeFrame(
			frame,
			desiredFormat,
			true);
			
		// Return result.
		if (result != null) {
			// Marks the frame as rebuilt from redundancy data, not the packet's primary payload.
			result.setFec(true);
			return result;
		}
		else {
			return null;
		}
	}
	
	private AudioChannel decodeSingle(
			AudioChannel frame,
			MediaFormat desiredFormat) {
		// Run Opus decoding.
		AudioChannel result = decodeFrame(
			frame,
			desiredFormat,
			false);
			
		// Return result.
		if (result != null) {
			return result;
		}
		else {
			return null;
		}
	}
	
	private AudioChannel decodePlc(
			MediaFormat desiredFormat) {
		// Run Opus decoding.
		AudioChannel result = decodeFrame(
			null, // Pass null to run packet loss concealment.
			desiredFormat,
			false);
			
		// Return result.
		if (result != null) {
			// Marks the frame as synthesized rather than decoded from data.
			result.setConcealed(true);
			return result;
		}
		else {
			return null;
		}
	}
	
	@Override
	protected void onDestroy() {
		Native temp = nativeDecoder;
		// The decoder exists only after a frame has arrived, so destroy can happen with it still
		// null.
		if (temp != null) {
			temp.close();
			nativeDecoder = null;
		}
	}
	
	@Override
	protected ErrorInfo findSelf(FormatConfigurator configurator,
			boolean isServer,
			boolean recurse) {
		
		RtpMapAttribute rtpMap = configurator.getRtpMap(
			super.getInputFormat().getName(),
			super.getInputFormat().getClockRate(),
			super.getInputFormat().getEncodingName());
			
		if (rtpMap != null) {
			FormatParameters format = rtpMap.getFormat();
			
			// As the answering side, advertises useinbandfec=1 so the remote encoder includes FEC
			// that decodeFec can use, creating the parameter set if needed.
			if (isServer) {
				if (format == null) {
					format = new FormatParameters(rtpMap.getPayloadType());
					rtpMap.setFormat(format);
				}
				
				format.setParameter(
					"useinbandfec",
					"1");
			}
			else {
				if (format != null) {
					
					// Get minimum packet time.
					{
						Holder<String> parameterValue = new Holder<String>(null);
						format.tryGetParameter(
							"minptime",
							parameterValue);
							
						String parameterValueStr = parameterValue.getValue();
						
						IntHolder packetTime = new IntHolder(10);
						Parsers.tryParseInt(parameterValueStr, packetTime);
						@SuppressWarnings("unused")
						int minPacketTime = packetTime.getValue();
					}
				}
				
				// Get packet time.
				{
					// Default is 20.
					int packetTime = 20;
					// Without a ptime attribute the 20 ms default stays and becomes the decoder's
					// frame duration.
					PacketTimeAttribute packetTimeAttr = configurator.getPacketTime();
					if (packetTimeAttr != null) {
						packetTime = packetTimeAttr.getPacketTime();
					}
					
					@SuppressWarnings("unused")
					int maxPacketTime = packetTime;
					{
						MaxPacketTimeAttribute maxPacketTimeAttr = configurator.getMaxPacketTime();
						if (maxPacketTimeAttr != null) {
							maxPacketTime = maxPacketTimeAttr.getValue();
						}
					}
					
					frameDurationMs = packetTime;
				}
			}
		}
		
		return null;
	}
	
	@Override
	protected void onFrame(
			AudioBuffer result,
			AudioChannel frame) {
			
		// If several buffers match, the last one's sequence number is used.
		AudioChannel[] frames = result.getBuffers();
		for (Buffer javaFrameObj : frames)
		{
			if (
				((MediaFormat)javaFrameObj.getFormat()).matchesFormat(
					getInputFormat(),
					true) && ((MediaFormat)javaFrameObj.getFormat()).isOpus()) {
				currentSequence = javaFrameObj.getExtendedSequenceNumber();
			}
		}
		
			// Returns null for a null frame, a duplicate or an older packet; then nothing is sent
			// or freed.
			AudioChannel[] recoveredFrames = recoverPackets(frame, super.getOutputFormat());
			if (recoveredFrames != null) {
				for (AudioChannel recoveredFrame : recoveredFrames) {
					if (recoveredFrame != null) {
						AudioBuffer currentResult;
						// A single frame reuses the incoming buffer. Several frames get clones, so
						// each is appended to a separate buffer object.
						if (ArrayLengths.objectLength(recoveredFrames) == 1) {
							currentResult = result;
						} else {
							currentResult = (AudioBuffer)result.clone();
						}
						currentResult.appendBuffer(recoveredFrame);
						
						sendFrame(
							currentResult);
					}
				}
			
			// Freed only after every send has returned.
			for (Buffer recoveredFrame : recoveredFrames) {
				if (recoveredFrame != null) {
					recoveredFrame.getDataBuffer().free();
				}
			}
		}
	}
	
	@Override
	public String getKind() {
		return "Opus Decoder";
	}
}

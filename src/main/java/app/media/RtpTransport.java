package app.media;

import java.util.ArrayList;
import java.util.Date;

abstract class RtpTransport<
		TFrame extends BufferFrame<TBuffer, TBufferCollection, TFormat, TFrame>,
		TBuffer extends Buffer<TFormat, TBuffer>,
		TBufferCollection extends MediaBufferCollection<TBuffer, TBufferCollection, TFormat>,
		TFormat extends PayloadFormat<TFormat>,
		TFormatCollection extends FormatRegistry<TFormat, TFormatCollection>
		>
		extends BaseTransport<TFrame, TBuffer, TBufferCollection, TFormat, TFormatCollection> {

// #region Fields

	/**
	 * Weight of the previous round trip time when smoothing in a new sample.
	 */
	private static double smoothingFactor = 0.75;

	private Logger2 logger = SctpLog.getLoggerWithLevel("Rtp.Transport",LogLevel.Debug);

	/**
	 * The current timestamp base of the transport.
	 */
	private long timestampBase = -1;

	/**
	 * The current direction of streams in the transport.
	 */
	private MediaDirection direction = MediaDirection.Inactive;

	private FrameRing<TFrame, TBuffer, TBufferCollection, TFormat> sendBuffers;

	private JitterBuffer<TFrame, TBuffer, TBufferCollection, TFormat> jitterBuffer;
	private NackBuffer<TFrame, TBuffer, TBufferCollection, TFormat> nackBuffer;

	/**
	 * The number of RTCP report blocks processed by this transport.
	 */
	private int feedbackCount = 0;

	/**
	 * Picture loss indications allowed per second by sendRtcp. A value of 0 blocks any batch that
	 * contains one.
	 */
	private int pliDivisor = 1;

	/**
	 * The time of the most recently sent picture loss indication.
	 */
	private long lastPliTime = 0;

	/**
	 * Smoothed round trip time in seconds, computed from received report blocks.
	 */
	private double roundTripTime = 0;

	/**
	 * A value indicating whether sequence numbers have already been assigned to outgoing packets.
	 */
	private boolean sequenceAssigned = false;

	/**
	 * An interval in which the number of NACK frames will be counted and logged.
	 */
	private int nackReportIntervalMs = 1000;

	/**
	 * An interval in which the network conditions will be analyzed.
	 */
	private int networkCheckIntervalMs = 1000 * 10;

	/**
	 * The count of NACK frames sent over this transport within a nackReportIntervalMs range.
	 */
	private int sentNackCount = 0;

	/**
	 * The count of NACK frames sent over this transport within a networkCheckIntervalMs range.
	 */
	private int sentNackWindow = 0;

	/**
	 * The starting time used to count NACK frames sent over this transport within the nackReportIntervalMs window.
	 */
	private long nackWindowStart = -1;

	/**
	 * The starting time of last network check, the start of the networkCheckIntervalMs window.
	 */
	private long lastNetworkCheck = -1;

	/**
	 * The count of NACK frames received over this transport within a nackReportIntervalMs range.
	 */
	private int receivedNackCount = 0;

	/**
	 * The count of NACK frames received over this transport within a networkCheckIntervalMs range.
	 */
	private int receivedNackWindow = 0;

	/**
	 * The next extended sequence number expected by the NACK buffer.
	 */
	private long nackBaseSeq = -1;

	/**
	 * The next sequence number expected by the NACK buffer.
	 */
	private int nackBaseSequenceNumber = -1;

	/**
	 * The count of NACK frames being sent over this transport within a networkCheckIntervalMs
	 * range that should be viewed as an indication of a poor connection.
	 */
	private int sentNackPoorThreshold = 200;

	/**
	 * The count of NACK frames being sent over this transport within a networkCheckIntervalMs
	 * range that should be viewed as an indication of a critically poor connection.
	 */
	private int sentNackCriticalThreshold = 1500;

	/**
	 * The count of NACK frames being received over this transport within a networkCheckIntervalMs
	 * range that should be viewed as an indication of a poor connection.
	 */
	private int receivedNackPoorThreshold = 200;

	/**
	 * The count of NACK frames being received over this transport within a networkCheckIntervalMs
	 * range that should be viewed as an indication of a critically poor connection.
	 */
	private int receivedNackCriticalThreshold = 1500;

	/**
	 * The round trip time in milliseconds that should be viewed as an indication of a poor
	 * connection.
	 */
	private int rttPoorMs = 300;

	/**
	 * The round trip time in milliseconds that should be viewed as an indication of a critically
	 * poor connection.
	 */
	private int rttCriticalMs = 750;

	/**
	 * The last time that an RTCP message was sent over this RTP transport.
	 */
	private long lastRtcpTime = -1;

	/**
	 * The wait time between RTCP reports.
	 */
	private int rtcpIntervalMs = TimeUnits.getTicksPerSecond();

	/**
	 * counterLock guards the outgoing packet and octet counters, and statsLock guards the receive
	 * statistics read by report blocks.
	 */
	private Object counterLock = new Object();
	private Object statsLock = new Object();
	private long firstRtpTimestamp = -1;
	private long firstArrivalTime = -1;
	private double timestampScale = -1;
	/**
	 * Stays at -1 until the first packet is received, and report blocks are left out while
	 * highestSeq is -1.
	 */
	private long lowestSeq = -1;
	private long highestSeq = -1;
	private long prevReportedPackets =0;
	private long prevExpectedPackets = 0;
	private long prevTransit = 0;
	private double jitter = 0;
	private long lastSenderReportNtp = 0;
	private long lastSenderReportTime = 0;
	private long baseRtpTimestamp = -1;
	private long baseArrivalTime = -1;
	private double transitScale = -1;

	/**
	 * A value of 0 means not yet known. Periodic RTCP waits until ssrc is set, and the receive
	 * statistics are seeded while remoteSsrc is 0.
	 */
	private long ssrc = 0;
	private long remoteSsrc = 0;
	/**
	 * Added to every outgoing RTP timestamp and to the sender report RTP timestamp.
	 */
	private int timestampOffset = SharedRandom.nextIntInRange(65535, Integer.MAX_VALUE);
	private int nextIndex = 0;
	private int nextSequence = 512 + SharedRandom.nextInt(65536 - 512);


	private boolean fecActive;
	private RetryConfig fecParameters;
	private FecEncoder fecEncoder;
	private FecDecoder fecDecoder;
	private QueueSettings jitterBufferSettings;
	private Resolution nackSettings;
	private MediaType mediaType;
	private SrtpTransport<TFrame, TBuffer, TBufferCollection, TFormat, TFormatCollection> srtpTransport;

	/**
	 * True if RTCP reports are not sent over this transport.
	 */
	private boolean rtcpSuspended;

	private long receivedExtendedSeq;
	private long sentExtendedSeq;
	private long rtcpReceivedOctets;
	private long receivedOctets;
	private long rtcpSentOctets;
	private long octetCount;
	private long discardedCount;
	private long rtcpReceivedCount;
	private long receivedPacketCount;
	private long rtcpSentCount;
	private long packetCount;
	/**
	 * Reused for every FEC decode to hold the recovered packets.
	 */
	private NodeList<DataBuffer> fecOutputQueue = new NodeList<DataBuffer>();

// #endregion



// #region Constructors

	public RtpTransport(Object owner, MediaType mediaType, Resolution nackSettings, RetryConfig fecParameters, QueueSettings jitterBufferSettings, boolean flag) {
		super(owner);
		SharedRandom.nextInt(64512);
		setMediaType(mediaType);
		setNackSettings(nackSettings);
		setFecParameters(fecParameters);
		setJitterBufferSettings(jitterBufferSettings);
		// NACK is enabled unless the settings are disabled, the same test isNackEnabled
		// uses. Send buffers and the NACK buffer exist exactly when isNackEnabled is true.
		// nackSettings must be non-null here.
		if (!nackSettings.isDisabled()) {
			setSendBuffers(new FrameRing<TFrame, TBuffer, TBufferCollection, TFormat>(getMediaType().toString(), getNackSettings().getSendBufferSize(), new Transform<Integer, TFrame[]>() {
				@Override
				public TFrame[] invoke(Integer x) {
					return getFrames(x);
				}
			}));
			setNackBuffer(new NackBuffer<TFrame, TBuffer, TBufferCollection, TFormat>(getMediaType().toString(), getNackSettings().getReceiveBufferSize(), new Transform<Integer, TFrame[]>() {
				@Override
				public TFrame[] invoke(Integer x) {
					return getFrames(x);
				}
			}));
		}
	}

// #endregion



// #region Properties

	private void setMediaType(MediaType value) {
		mediaType = value;
	}

	/**
	 * Gets the RTP parameters to use with this transport.
	 */
	public MediaType getMediaType() {
		return mediaType;
	}

	private void setJitterBufferSettings(QueueSettings value) {
		jitterBufferSettings = value;
	}

	/**
	 * Gets the settings for packets before sending
	 * them downstream.
	 */
	public QueueSettings getJitterBufferSettings() {
		return jitterBufferSettings;
	}

	private void setNackSettings(Resolution value) {
		nackSettings = value;
	}

	/**
	 * Gets the settings for tracking outbound
	 * packets for NACK/RTX.
	 */
	public Resolution getNackSettings() {
		return nackSettings;
	}

	public boolean isNackEnabled() {
		Resolution settings = getNackSettings();
		// Must stay consistent with the constructor test. Callers dereference getSendBuffers and
		// getNackBuffer whenever this returns true.
		return (settings != null && !settings.isDisabled());
	}

	/**
	 * State of send/receive streams in the transport.
	 */
	public MediaDirection getDirection() {
		return direction;
	}

	public boolean isRtcpSuspended() {
		return rtcpSuspended;
	}

	private void setFecParameters(RetryConfig value) {
		fecParameters = value;
	}

	/**
	 * Gets the forward error correction parameters.
	 */
	public RetryConfig getFecParameters() {
		return fecParameters;
	}

	public boolean isFecEnabled() {
		RetryConfig retry = getFecParameters();
		// FEC is enabled unless its parameters are disabled, the same test used for NACK.
		return (retry != null && !retry.isDisabled());
	}

	/**
	 * Gets a value indicating whether FEC is currently active.
	 */
	public boolean isFecActive() {
		return fecActive;
	}

	private void setFecActive(boolean value) {
		fecActive = value;
	}

	private void setSendBuffers(FrameRing<TFrame, TBuffer, TBufferCollection, TFormat> value) {
		sendBuffers = value;
	}

	public FrameRing<TFrame, TBuffer, TBufferCollection, TFormat> getSendBuffers() {
		return sendBuffers;
	}

	private void setJitterBuffer(JitterBuffer<TFrame, TBuffer, TBufferCollection, TFormat> value) {
		jitterBuffer = value;
	}

	public JitterBuffer<TFrame, TBuffer, TBufferCollection, TFormat> getJitterBuffer() {
		return jitterBuffer;
	}

	private void setNackBuffer(NackBuffer<TFrame, TBuffer, TBufferCollection, TFormat> value) {
		nackBuffer = value;
	}

	public NackBuffer<TFrame, TBuffer, TBufferCollection, TFormat> getNackBuffer() {
		return nackBuffer;
	}

	public void setSrtpTransport(SrtpTransport<TFrame, TBuffer, TBufferCollection, TFormat, TFormatCollection> value) {
		srtpTransport = value;
	}

	public SrtpTransport<TFrame, TBuffer, TBufferCollection, TFormat, TFormatCollection> getSrtpTransport() {
		return srtpTransport;
	}

	public double getRoundTripTime() {
		return roundTripTime;
	}

	public void setRoundTripTime(double value) {
		roundTripTime = value;
	}

	private void setReceivedExtendedSeq(long value) {
		receivedExtendedSeq = value;
	}

	private void setSentExtendedSeq(long value) {
		sentExtendedSeq = value;
	}

	public long getReceivedExtendedSeq() {
		return receivedExtendedSeq;
	}

	public long getSentExtendedSeq() {
		return sentExtendedSeq;
	}

	private void setRtcpReceivedOctets(long value) {
		rtcpReceivedOctets = value;
	}

	/**
	 * Total number of RTCP octets received for the target stream.
	 */
	public long getRtcpReceivedOctets() {
		return rtcpReceivedOctets;
	}

	/**
	 * Total number of octets received for the target stream.
	 */
	public long getReceivedOctets() {
		return receivedOctets;
	}

	private void setRtcpSentOctets(long value) {
		rtcpSentOctets = value;
	}

	/**
	 * Total number of RTCP octets sent for the target stream.
	 */
	public long getRtcpSentOctets() {
		return rtcpSentOctets;
	}

	private void setOctetCount(long value) {
		octetCount = value;
	}

	/**
	 * Total number of payload octets sent for the target stream.
	 */
	public long getOctetCount() {
		return octetCount;
	}

	private void setDiscardedCount(long value) {
		discardedCount = value;
	}

	/**
	 * Total number of packets discarded for the target stream.
	 */
	public long getDiscardedCount() {
		return discardedCount;
	}

	private void setRtcpReceivedCount(long value) {
		rtcpReceivedCount = value;
	}

	/**
	 * Total number of RTCP packets received for the target stream.
	 */
	public long getRtcpReceivedCount() {
		return rtcpReceivedCount;
	}

	/**
	 * Total number of RTP packets received for the target stream.
	 */
	public long getReceivedPacketCount() {
		return receivedPacketCount;
	}

	private void setRtcpSentCount(long value) {
		rtcpSentCount = value;
	}

	/**
	 * Total number of RTCP packets sent for the target stream.
	 */
	public long getRtcpSentCount() {
		return rtcpSentCount;
	}

	private void setPacketCount(long value) {
		packetCount = value;
	}

	/**
	 * Total number of packets sent for the target stream.
	 */
	public long getPacketCount() {
		return packetCount;
	}

	private long pictureLossReceived;
	private long pictureLossSent;

	/**
	 * Total number of RTCP picture loss indications received for
	 * the target stream.
	 */
	public long getPictureLossReceived() { return pictureLossReceived; }
	private void setPictureLossReceived(long value) { pictureLossReceived = value; }

	/**
	 * Total number of RTCP picture loss indications sent for
	 * the target stream.
	 */
	public long getPictureLossSent() { return pictureLossSent; }
	private void setPictureLossSent(long value) { pictureLossSent = value; }

// #endregion



// #region Methods

	private void registerHandlers() {
		// These key strings must match the ones in unregisterHandlers, which passes new listener
		// instances carrying the same keys.
		getSrtpTransport().addFrameHandler(new KeyedListener<TFrame>() {
			@Override
			public void invoke(TFrame value) {
				RtpTransport.this.receiveFrame(value);
			}

			@Override
			public String getKey() {
				return "fm.icelink.MediaTransport<TFrame,TBuffer,TBufferCollection,TFormat,TFormatCollection>.receiveFrame";
			}
		});
		getSrtpTransport().addControlHandler(new KeyedListener<BufferedPacket[]>() {
			@Override
			public void invoke(BufferedPacket[] value) {
				RtpTransport.this.receiveControlFrames(value);
			}

			@Override
			public String getKey() {
				return "fm.icelink.MediaTransport<TFrame,TBuffer,TBufferCollection,TFormat,TFormatCollection>.receiveControlFrames";
			}
		});
	}

	private void unregisterHandlers() {
		getSrtpTransport().removeFrameHandler(new KeyedListener<TFrame>() {
			@Override
			public void invoke(TFrame value) {
				RtpTransport.this.receiveFrame(value);
			}

			@Override
			public String getKey() {
				return "fm.icelink.MediaTransport<TFrame,TBuffer,TBufferCollection,TFormat,TFormatCollection>.receiveFrame";
			}
		});
		getSrtpTransport().removeControlHandler(new KeyedListener<BufferedPacket[]>() {
			@Override
			public void invoke(BufferedPacket[] value) {
				RtpTransport.this.receiveControlFrames(value);
			}

			@Override
			public String getKey() {
				return "fm.icelink.MediaTransport<TFrame,TBuffer,TBufferCollection,TFormat,TFormatCollection>.receiveControlFrames";
			}
		});
	}

	/**
	 * nextIndex keeps counting without wrapping and goes out through the Duration as the extended
	 * index. The returned 16-bit number wraps after 65535 to 0, so a call that returns 65535 is
	 * followed by one that returns 0.
	 */
	private int nextSequenceNumber(Duration index) {
		index.setMillis(nextIndex++);
		int returnValue = nextSequence;
		nextSequence++;
		if (nextSequence == 65536) {
			nextSequence = 0;
		}
		return returnValue;
	}

	private int allocateSequence(Duration index) {
		return nextSequenceNumber(index);
	}

	private long toRelativeTimestamp(long timestamp) {
		if (timestampBase == -1) {
			timestampBase = timestamp;
		}
		// The first timestamp ever seen becomes timestampBase, so outgoing timestamps start at
		// timestampOffset and advance with the source clock. For example, with base 1000, input
		// 1500 and offset 70000, the result is 70500. The sum is reduced modulo 2^32. A negative
		// remainder, which only happens when an input lies far enough before the base to outweigh
		// the offset, has 4294967296 added.
		long returnValue = ((timestamp - timestampBase + timestampOffset) % 4294967296L);
		if (returnValue < 0) {
			returnValue += 4294967296L;
		}
		return returnValue;
	}

	private void fillReportBlocks(ArrayChunk report) {
		if (ArrayLengths.objectLength(report.getParameters()) > 0) {
			if (highestSeq == -1) {
				report.setParameter(null);
			} else {
				for (SubParameter block : report.getParameters()) {
					block.setSsrc(remoteSsrc);

					long reportExpected;
					long reportReceived;
					long reportHighest;
					long expectedInterval;
					long receivedInterval;
					long reportLastSrNtp;
					long reportLastSrTime;
					long reportJitter;
					synchronized (statsLock) {
						// snapshot the receive statistics
						reportLastSrNtp = lastSenderReportNtp;
						reportLastSrTime = lastSenderReportTime;
						reportHighest = highestSeq;
						// Expected is the span of extended sequence numbers seen. For example,
						// lowest 100 and highest 149 give 50.
						reportExpected = reportHighest - lowestSeq + 1;
						reportReceived = getReceivedPacketCount();
						// Each call moves prevExpectedPackets and prevReportedPackets forward, so
						// the interval figures cover only the time since the previous report.
						// Filling a second report straight away yields a zero interval.
						expectedInterval = reportExpected - prevExpectedPackets;
						prevExpectedPackets = reportExpected;
						receivedInterval = reportReceived - prevReportedPackets;
						prevReportedPackets = reportReceived;
						reportJitter = (long)jitter;
					}

					// Cumulative loss is narrowed to int and can be negative when more packets
					// arrived than the sequence span covers.
					int packetsLost = (int)(reportExpected - reportReceived);
					int packetsLostInterval = (int)(expectedInterval - receivedInterval);
					short fractionLost;
					if (expectedInterval != 0 && packetsLostInterval > 0) {
						// The interval loss is expressed as an 8-bit fixed-point fraction. For
						// example, 5 packets lost out of 40 expected gives (5 << 8) / 40 = 32,
						// which is one eighth. It stays 0 when nothing was expected or when
						// duplicates push received above expected.
						fractionLost = (short)(int)((packetsLostInterval << 8) / expectedInterval);
					} else {
						fractionLost = 0;
					}

					// last sender report value taken from the stored NTP timestamp
					long lastSenderReport = ByteCodec.readUnsignedInt(ByteCodec.encodeUnsignedLong(reportLastSrNtp, false), 2, false);

					// Delay since last SR timestamp expressed in units of 1/65536 seconds
					long reportDelay = reportLastSrTime > 0 ? (long)((DateUtil.toTicks(DateUtil.now()) - reportLastSrTime) * (65536.0 / TimeUnits.getTicksPerSecond())) : 0;

					// populate report block
					if (block.getFractionLost() == 0) {
						block.setFractionLost(fractionLost);
					}
					if (block.getCumulativeLost() == 0) {
						block.setCumulativeLost(packetsLost);
						recordLostPackets(packetsLost);
					}
					if (block.getHighestSequence() == 0) {
						block.setHighestSequence(reportHighest);
					}
					if (block.getJitter() == 0) {
						block.setJitter(reportJitter);
					}
					if (block.getLastSenderReport() == 0) {
						block.setLastSenderReport(lastSenderReport);
					}
					if (block.getDelaySinceLastSr() == 0) {
						block.setDelaySinceLastSr(reportDelay);
					}
				}
			}
		}
	}

	private ArrayChunk buildRtcpReport() {
		// A report block is attached only after at least one packet has been received.
		SubParameter block = highestSeq > -1 ? new SubParameter() : null;
		// ReceiveOnly produces a receiver report for the remote SSRC. Every other state produces a
		// sender report whose zero fields fillSenderReport fills later.
		if (Equality.isEqual(getDirection(), MediaDirection.ReceiveOnly)) {
			logger.debug("Generating RTCP receiver report.");
			if (block != null) {
				return new RtcpPayloadFeedback(remoteSsrc, block);
			}
			return new RtcpPayloadFeedback();
		}
		logger.debug("Generating RTCP sender report.");
		if (block != null) {
			return new RtcpSenderReport(ssrc, 0, 0, 0, 0, block);
		}
		return new RtcpSenderReport();
	}

	private CompoundPacket buildSourceDescription() {
		CompoundPacket returnValue = new CompoundPacket(
				new SdesChunk(ssrc,
						new RtcpSdesItem(ProtocolVersion.getVersion(), super.getParameters().getCname()
						)));
		return returnValue;
	}

	private void fillReceiverReport(RtcpPayloadFeedback report) {
		report.setLongValue(ssrc);
		fillReportBlocks(report);
	}

	private void fillSenderReport(RtcpSenderReport report) {
		Date now = DateUtil.now();

		// cache counter values in case they increment during report
		long cachedPacketCount = getPacketCount();
		long cachedOctetCount = getOctetCount();

		// generate report
		report.setLongValue(ssrc);
		if (report.getNtpTimestamp() == 0) {
			report.setNtpTimestamp(NtpTime.toNtpTimestamp(now));
		}
		if (report.getRtpTimestamp() == 0) {
			report.setRtpTimestamp(cachedPacketCount == 0 ? 0
					: (long)((DateUtil.toTicks(now) - firstArrivalTime) * timestampScale) + timestampOffset);
		}
		if (report.getPacketCount() == 0) {
			report.setPacketCount(cachedPacketCount);
		}
		if (report.getOctetCount() == 0) {
			report.setOctetCount(cachedOctetCount);
		}

		// generate report blocks
		fillReportBlocks(report);
	}

	private void fillSdesChunks(CompoundPacket packet) {
		if (packet.getItems() != null) {
			for (SdesChunk chunk : packet.getItems()) {
				chunk.writeSsrc(ssrc);
				if (chunk.getItems() != null) {
					for (int i = 0; i < ArrayLengths.objectLength(chunk.getItems()); i++) {
						RtcpSdesItem item = chunk.getItems()[i];
						if (item.getType() == ProtocolVersion.getVersion()) {
							if (!Equality.isEqual(item.getText(), super.getParameters().getCname())) {
								RtcpSdesItem cnameItem = new RtcpSdesItem(ProtocolVersion.getVersion(), super.getParameters().getCname());
								chunk.getItems()[i] = cnameItem;
							}
						}
					}
				}
			}
		}
	}

	private void stampFeedback(AbstractFixedHeader payload) {
		payload.setSenderSsrc(ssrc);
		payload.setMediaSsrc(remoteSsrc);
	}

	private void ensureGoodbyeSsrc(ByeControlFrame goodbye) {
		if (goodbye.getCount() == 0) {
			ByeControlFrame byeControlFrame = new ByeControlFrame(ssrc);
		}
	}

	private void stampAppMessage(RedPacket message) {
		message.setSsrc(ssrc);
	}

	private void countSentRtcp(BufferedPacket packet) {
		long newValue = getRtcpSentOctets() + packet.getBuffer().getLength();
		// RTCP counters wrap at 2^32 like the 32-bit report fields, so 4294967295 + 1 becomes 0.
		// One subtraction is enough because each step adds less than 2^32.
		if (newValue >= 0x100000000L) {
			newValue -= 0x100000000L;
		}
		setRtcpSentOctets(newValue);

		newValue = getRtcpSentCount() + 1;
		if (newValue >= 0x100000000L) {
			newValue -= 0x100000000L;
		}
		setRtcpSentCount(newValue);
	}

	private boolean processRtp(RtpPacket rtp) {
		if (rtp == null) {
			logger.warn("Transport cannot process RTP. Malformed RTP packet in frame.");
			return false;
		}

		if (firstRtpTimestamp == -1) {
			TFormat format = super.getFormat(rtp.getPayloadType());
			firstRtpTimestamp = rtp.getTimestamp();
			firstArrivalTime = DateUtil.toTicks(DateUtil.now());
			timestampScale = format.getClockRate() / 1e7;
		}

		int payloadType = rtp.getPayloadType();
		int payloadLength = rtp.getPayloadView().getLength();
		// counterLock keeps each packet and octet increment pair together.
		synchronized (counterLock) {
			long newValue = getPacketCount() + 1;
			if (newValue >= 0x100000000L) {
				newValue -= 0x100000000L;
			}
			setPacketCount(newValue);
			newValue = getOctetCount() + payloadLength;
			if (newValue >= 0x100000000L) {
				newValue -= 0x100000000L;
			}
			setOctetCount(newValue);
		}

		sendRtcpIfDue();

		return true;
	}

	private void updateNackWindow(TFrame frame) {
		nackBaseSeq = frame.getFirstBuffer().getExtendedSequenceNumber() + 1;
		// The expected 16-bit sequence wraps, so 65535 is followed by 0.
		nackBaseSequenceNumber = (frame.getFirstBuffer().getSequenceNumber() + 1) % 65536;

		processReceivedFrame(frame);
	}

	private void sendRtcpReport() {
		// Failures are logged rather than thrown, so a failed report does not interrupt the packet
		// path that triggered it.
		try {
			if (!isRtcpSuspended()) {
				super.sendControlFrames(new BufferedPacket[] {buildRtcpReport()});
			}
		} catch (Exception ex) {
			logger.error("Could not send RTCP report.", ex);
		}
	}

	/**
	 * The first call only records the time. Reports start once the local SSRC is known, and
	 * rtcpIntervalMs is compared with a tick difference, so its initial value of ticks per second
	 * means one second.
	 */
	private void sendRtcpIfDue() {
		if (lastRtcpTime == -1) {
			lastRtcpTime = DateUtil.toTicks(DateUtil.now());
		} else if (ssrc != 0) {
			long now = DateUtil.toTicks(DateUtil.now());
			if (now - lastRtcpTime > rtcpIntervalMs) {
				boolean sendRtcp = false;
				if (now - lastRtcpTime > rtcpIntervalMs) {
					sendRtcp = true;
					lastRtcpTime = now;
				}
				if (sendRtcp) {
					sendRtcpReport();
				}
			}
		}
	}

	private void recordLostCountReported(int value) {

	}

	private void recordLostPackets(int value) {

	}

	private void processReportBlock(SubParameter block) {
		feedbackCount++;

		if (block.getLastSenderReport() > 0) {
			// compute sent time
			long sentTime = DateUtil.toTicks(NtpTime.toDate(block.getLastSenderReport())) / TimeUnits.getTicksPerMillisecond();
			// The delay since the last sender report arrives in 1/65536-second units and is
			// converted to milliseconds, so 32768 becomes 500.
			long sentDelay = block.getDelaySinceLastSr() * 1000 / 65536;

			// compute received time
			long receivedTime = DateUtil.toTicks(NtpTime.toDate(NtpTime.toNtp(DateUtil.now()))) / TimeUnits.getTicksPerMillisecond();

			// calculate round trip time in seconds
			double requestRoundTripTime = (receivedTime - sentTime - sentDelay) / 1000.0;
			// A round trip time of 0 means no sample yet, so the first sample is taken as is.
			// Later samples are blended 0.75 old to 0.25 new, so 0.2 s followed by a 0.4 s sample
			// gives 0.25 s.
			if (getRoundTripTime() == 0) {
				setRoundTripTime(requestRoundTripTime);
			} else {
				setRoundTripTime(smoothingFactor * getRoundTripTime() + ((1 - smoothingFactor) * requestRoundTripTime));
			}

			if (isNackEnabled()) {
				// The NACK buffer size follows the smoothed round trip time in milliseconds, so
				// 0.25 s gives 250.
				getNackBuffer().setWaitMillis((int)(getRoundTripTime() * TimeUnits.getMillisPerSecond()));
			}

			// Check in on the state of the connection every networkCheckIntervalMs.
			long now = DateUtil.toTicks(DateUtil.now());
			// lastNetworkCheck is shared with the NACK handlers. While it is still -1 the
			// difference is large, so the first check runs immediately.
			if ((now - lastNetworkCheck) / TimeUnits.getTicksPerMillisecond() > networkCheckIntervalMs) {
				if (getRoundTripTime() * 1000 > rttCriticalMs) {
					logger.severe(StringFormatter.format("Critical network condition detected! Round trip time exceeding {0}s.", DoubleFormat.format(getRoundTripTime())));
				} else if (getRoundTripTime() * 1000 > rttPoorMs) {
					logger.severe(StringFormatter.format("Poor network condition detected! Round trip time exceeding {0}s.", DoubleFormat.format(getRoundTripTime())));
				}

				lastNetworkCheck = now;
			}
		}

		// activate or deactivate FEC based on the reported loss rate
		if (isFecEnabled() && feedbackCount > getFecParameters().getMinimumReportCount()) {
			if (!isFecActive() && block.getLossRate() * 100 >= getFecParameters().getMinimumLossPercentage()) {
				SctpLog.trace(StringFormatter.format("Activating FEC for RTP Transport '{0}'.", super.getName()));
				setFecActive(true);
			}

			if (isFecActive() && block.getLossRate() * 100 < getFecParameters().getMinimumLossPercentage()) {
				SctpLog.trace(StringFormatter.format("Deactivating FEC for RTP Transport '{0}'.", super.getName()));
				setFecActive(false);
			}
		}

		recordLostCountReported(block.getCumulativeLost());
	}

	public void processReceiveStats(RtpPacket rtp, long extendedSequence, int payloadClockRate) {
		synchronized (statsLock) {
			long now = DateUtil.toTicks(DateUtil.now());

			// A remote SSRC of 0 is treated as not yet seen. The first packet seeds the base
			// timestamp, arrival time and sequence span.
			if (remoteSsrc == 0) {
				remoteSsrc = rtp.getSsrc();
				baseRtpTimestamp = rtp.getTimestamp();
				baseArrivalTime = now;
				lowestSeq = extendedSequence;
				highestSeq = extendedSequence;
				transitScale = (double)payloadClockRate / TimeUnits.getTicksPerSecond();
			}

			int payloadType = rtp.getPayloadType();
			// Minimum and maximum values are kept so that reordered packets widen the sequence
			// span instead of resetting it.
			baseRtpTimestamp = MathUtil.minLong(rtp.getTimestamp(), baseRtpTimestamp);
			baseArrivalTime = MathUtil.minLong(now, baseArrivalTime);
			lowestSeq = MathUtil.minLong(extendedSequence, lowestSeq);
			highestSeq = MathUtil.maxLong(extendedSequence, highestSeq);
			setReceivedOctets(getReceivedOctets() + rtp.getBuffer().getLength());
			setReceivedPacketCount(getReceivedPacketCount() + 1);

			// compute the jitter
			long transit = (long)((now - baseArrivalTime) * transitScale) + baseRtpTimestamp - rtp.getTimestamp();
			long delta = transit - prevTransit;
			prevTransit = transit;
			if (delta < 0) {
				delta = -delta;
			}
			jitter += (delta - jitter) / 16.0;
		}

		sendRtcpIfDue();
	}

	private void setReceivedOctets(long newValue) {
		receivedOctets = newValue;
	}

	private void setReceivedPacketCount(long newValue) {
		receivedPacketCount = newValue;
	}

	private void handleSentNack() {
		sentNackCount++;
		sentNackWindow++;
		long newValue = getReceivedExtendedSeq() + 1;
		if (newValue >= 0x100000000L) {
			newValue -= 0x100000000L;
		}
		setReceivedExtendedSeq(newValue);

		// nackWindowStart and lastNetworkCheck are shared by sent and received NACK handling, so
		// whichever side rolls a window over restarts it for both.
		if (nackWindowStart == -1) {
			nackWindowStart = DateUtil.toTicks(DateUtil.now());
		}
		if (lastNetworkCheck == -1) {
			lastNetworkCheck = DateUtil.toTicks(DateUtil.now());
		}

		long now = DateUtil.toTicks(DateUtil.now());
		long currentNackInterval = (now - nackWindowStart) / TimeUnits.getTicksPerMillisecond();
		long currentCheckInterval = (now - lastNetworkCheck) / TimeUnits.getTicksPerMillisecond();

		if (currentNackInterval > nackReportIntervalMs) {
			logger.debug(StringFormatter.formatPair("Sent {0} generic NACKs in the last {1}ms.", IntText.toText(sentNackCount), LongText.toText(currentNackInterval)));
			sentNackCount = 0;
			nackWindowStart = now;
		}

		// Check in on the state of the connection every networkCheckIntervalMs.
		if (currentCheckInterval > networkCheckIntervalMs) {
			if (sentNackWindow > sentNackCriticalThreshold) {
				logger.severe(StringFormatter.formatPair("Critical network condition detected! NACKs sent exceeding critical threshold ({0}ms {1}).", LongText.toText(currentCheckInterval), IntText.toText(sentNackCriticalThreshold)));
			} else if (sentNackWindow > sentNackPoorThreshold) {
				logger.severe(StringFormatter.formatPair("Poor network condition detected! Large numbers of NACKs being sent ({0}ms {1}).", LongText.toText(currentCheckInterval), IntText.toText(sentNackPoorThreshold)));
			}

			sentNackWindow = 0;
			lastNetworkCheck = now;
		}
	}

	private void handleReceivedNack() {
		receivedNackCount++;
		receivedNackWindow++;
		long newValue = getSentExtendedSeq() + 1;
		if (newValue >= 0x100000000L) {
			newValue -= 0x100000000L;
		}
		setSentExtendedSeq(newValue);

		if (nackWindowStart == -1) {
			nackWindowStart = DateUtil.toTicks(DateUtil.now());
		}
		long now = DateUtil.toTicks(DateUtil.now());
		long currentNackInterval = (now - nackWindowStart) / TimeUnits.getTicksPerMillisecond();

		if (currentNackInterval > nackReportIntervalMs) {
			logger.debug(StringFormatter.formatPair("Received {0} generic NACKs in the last {1}ms.", IntText.toText(receivedNackCount), LongText.toText(currentNackInterval)));
			receivedNackCount = 0;
			nackWindowStart = now;
		}

		long currentCheckInterval = (now - lastNetworkCheck) / TimeUnits.getTicksPerMillisecond();

		// Check in on the state of the connection every networkCheckIntervalMs.
		if (currentCheckInterval > networkCheckIntervalMs) {
			if (receivedNackWindow > receivedNackCriticalThreshold) {
				logger.severe(StringFormatter.formatPair("Critical network condition detected! NACKs sent exceeding critical threshold ({0}:{1}).", LongText.toText(currentCheckInterval), IntText.toText(receivedNackCriticalThreshold)));
			} else if (receivedNackWindow > receivedNackPoorThreshold) {
				logger.severe(StringFormatter.formatPair("Poor network condition detected! Large numbers of NACKs being sent ({0}:{1}).", LongText.toText(currentCheckInterval), IntText.toText(receivedNackPoorThreshold)));
			}

			receivedNackWindow = 0;
			lastNetworkCheck = now;
		}
	}

	private void deliverReceivedFrame(final TFrame frame) {
		// When the settings report active, frames bypass the jitter buffer. Otherwise the buffer
		// is created on first use from the first frame's payload format index and the configured
		// capacity.
		if (getJitterBufferSettings().isActive()) {
			raiseReceiveFrame(frame);
		} else {
			if (getJitterBuffer() == null) {
				RtpPacket rtp = RtpPacket.parse(frame.getFirstBuffer().getPacket());
				setJitterBuffer(new JitterBuffer<TFrame, TBuffer, TBufferCollection, TFormat>(getMediaType().toString(), super.getFormat(rtp.getPayloadType()).getClockRate(), getJitterBufferSettings().getCapacity()));
			}

			if (!getJitterBuffer().offer(frame)) {
				long newValue = getDiscardedCount() + 1;
				if (newValue >= 0x100000000L) {
					newValue -= 0x100000000L;
				}
				setDiscardedCount(newValue);

				if (logger.isDebugEnabled()) {
					logger.debug("Jitter buffer is discarding late packet for stream.");
				}
			}

			// Draining runs even after a rejected offer, so frames already buffered keep flowing.
			getJitterBuffer().drain(new KeyedListener<TFrame>() {
				@Override
				public void invoke(TFrame value) {
					RtpTransport.this.raiseReceiveFrame(value);
				}

				@Override
				public String getKey() {
					return "fm.icelink.MediaTransport<TFrame,TBuffer,TBufferCollection,TFormat,TFormatCollection>.raiseReceiveFrame";
				}
			});
		}
	}

	private void processReceivedFrame(TFrame frame) {
		if (!isFecEnabled()) {
			deliverReceivedFrame(frame);
		} else {
			// Frames in the ULPFEC format are fed to the FEC decoder.
			// Recovered packets with an unknown payload type are logged and skipped.
			if (Equality.isEqual(frame.getFirstBuffer().getFormat().getName(), PayloadFormat.getUlpfecName())) {
				if (fecDecoder == null) {
					fecDecoder = new FecDecoder();
				}

				RtpPacket firstRtp = RtpPacket.parse(frame.getFirstBuffer().getPacket());
				if (fecDecoder.decode(firstRtp.getHeaderLength(), firstRtp.getSequenceNumber(), frame.getLastBuffer().getPacket(), frame.getLastBuffer().getPacket().getLength(), super.getConfig(PayloadFormat.getRedName()))) {
					// The shared output queue is cleared before each decode, so only this frame's
					// recovered packets are delivered.
					fecOutputQueue.clear();
					fecDecoder.decodeInto(fecOutputQueue);
					NodeIterator<DataBuffer> iterator = fecOutputQueue.iterator();
					while (iterator.moveNext()) {
						RtpPacket outputRtp = RtpPacket.parse(iterator.next());
						TFormat format = super.getFormat(outputRtp.getPayloadType());
						if (format == null) {
							logger.severe(StringFormatter.format("Unknown packet type of {0} received from Fec.", IntText.toText(outputRtp.getPayloadType())));
							continue;
						}

						TFrame outputFrame = getSrtpTransport().buildFrame(outputRtp, format);

						if (outputFrame != null) {
							deliverReceivedFrame(outputFrame);
						}
					}
				}
			} else {
				deliverReceivedFrame(frame);
			}
		}
	}

	private void countReceivedRtcp(BufferedPacket[] packets) {
		if (packets != null) {
			int byteCount = 0;
			for (BufferedPacket packet : packets) {
				byteCount += packet.getBuffer().getLength();
			}

			long newValue = getRtcpReceivedOctets() + byteCount;
			if (newValue >= 0x100000000L) {
				newValue -= 0x100000000L;
			}
			setRtcpReceivedOctets(newValue);
			newValue = getRtcpReceivedCount() + 1;
			if (newValue >= 0x100000000L) {
				newValue -= 0x100000000L;
			}
			setRtcpReceivedCount(newValue);
		}
	}

	/**
	 * Each NACK entry names one packet plus bitmask bits 1 to getBitmaskLength for the packets
	 * after it, wrapping at 65536. For example, packet 65534 with bit 2 set resends 0.
	 */
	private void markNackedSequences(GenericNackControlFrame nackFrame) {
		for (Nack nack : nackFrame.getNacks()) {
			retransmitPacket(nack.getPacketId());
			int seq = nack.getPacketId();
			for (int i = 1; i <= nack.getBitmaskLength(); i++) {
				if (nack.isBitSet(i)) {
					retransmitPacket((seq + i) % 65536);
				}
			}
		}
	}

	/**
	 * Resends the packet with the given sequence number from the send buffers.
	 */
	public void retransmitPacket(int sequenceNumber) {
		if (isNackEnabled()) {
			TFrame frame = getSendBuffers().getFrame(sequenceNumber);
			if (frame != null) {
				for (int i = ArrayLengths.objectLength(frame.getBuffers()) - 1; i >= 0; i--) {
					Buffer buffer = frame.getBuffers()[i];
					if (buffer.getFormat().isPacketized()) {
						for (DataBuffer packet : buffer.getPackets()) {
							RtpPacket rtp = RtpPacket.parse(packet);
							if (rtp.getSequenceNumber() == sequenceNumber) {
								// Packets already encrypted (format marked active) go straight to the
								// inner transport, but only when it is neither New, Disconnected nor
								// Closed.
								if (buffer.getFormat().isActive()) {
									IceTransport innerTransport = (IceTransport)getSrtpTransport().getRtpTransport();
									if (innerTransport != null && (!Equality.isEqual(innerTransport.getState(), TransportState.New) && !Equality.isEqual(innerTransport.getState(), TransportState.Disconnected)
											&& !Equality.isEqual(innerTransport.getState(), TransportState.Closed))) {
										innerTransport.send(rtp.getBuffer());
									}
								} else {
									// Other packets are resent as a clone of the stored frame
									// narrowed to the matching buffer and packet.
									BufferFrame resendFrame = frame.clone();
									if (ArrayLengths.objectLength(resendFrame.getBuffers()) > 1) {
										resendFrame.clearBuffers();
										resendFrame.appendBuffer(buffer.clone());
									}
									if (ArrayLengths.objectLength(resendFrame.getFirstBuffer().getPackets()) > 1) {
										resendFrame.getFirstBuffer().setPacket(packet);
									}
									((BaseTransport)getSrtpTransport()).dispatchFrame(resendFrame);
								}
							}
						}
						return;
					}
				}
				return;
			}
			// Reached when the send buffers no longer hold a frame for this sequence number.
			logger.info("Unable to recover packet in response to Generic NACK.");
		}
	}

	private boolean packetizeAndSend(TBuffer buffer, TFrame frame) {
		if (frame.getSynchronizationSource() == -1) {
			logger.warn("RTP Transport cannot process frame. SynchronizationSource not set.");
			return false;
		}

		buffer.setExtendedSequenceNumbers(new long[ArrayLengths.objectLength(buffer.getPackets())]);
		for (int i= 0; i < ArrayLengths.objectLength(buffer.getPackets()); i++) {
			RtpPacket packet = RtpPacket.parse(buffer.getPackets()[i]);

			// The local SSRC is taken from the first frame sent, unless sendRtcp has already set
			// it from a CSRC.
			if (ssrc == 0) {
				ssrc = frame.getSynchronizationSource();
			}

			// When sequenceAssigned is false, each packet gets the next sequence number and
			// relative timestamp, and its extended index is stored at the same position in the
			// buffer.
			if (!sequenceAssigned) {
				Duration index = new Duration(0);
				int sequenceNumber = allocateSequence(index);
				long extendedSequenceNumber = index.getMillis();

				packet.setSequenceNumber(sequenceNumber);
				buffer.getExtendedSequenceNumbers()[i] = extendedSequenceNumber;

				packet.setTimestamp(toRelativeTimestamp(frame.getRtpTimestamp()));
			}

			packet.setSsrc(ssrc);
			packet.setCsrcs(frame.getContributingSources());
			packet.setPayloadType(super.getConfig(buffer.getFormat().getName()).getPayloadType());

			processRtp(packet);
		}

		return true;
	}

	private void sendGenericNack(GenericNackControlFrame nack) {
		super.sendControlFrames(new BufferedPacket[] {nack});

		// The sent-NACK counters and their warnings only advance while debug logging is enabled.
		if (logger.isDebugEnabled()) {
			handleSentNack();
		}
	}

// #endregion



// #region Abstract Methods

	/**
	 * Provides a frame array for the given count; used by the send and NACK buffers.
	 */
	public abstract TFrame[] getFrames(int number);

// #endregion



// #region Overrides

	/**
	 * Starts the transport by registering handlers on the SRTP transport.
	 */
	@Override
	public boolean start() {
		// Both the RTP parameters and the SRTP transport must be set before handlers can be
		// registered.
		if (super.getParameters() == null) {
			logger.warn("Cannot start RTP transport. Rtp.Parameters must be set.");
			return false;
		}

		if (getSrtpTransport() == null) {
			logger.warn("Cannot start RTP transport. Srtp.Transport must be set.");
			return false;
		}

		registerHandlers();
		return true;
	}

	/**
	 * Stops the transport by unregistering handlers from the SRTP transport.
	 */
	@Override
	public boolean stop() {
		unregisterHandlers();
		return true;
	}

	/**
	 * Sends RTCP messages.
	 * @param packets The RTCP messages to send.
	 */
	@Override
	public void sendRtcp(BufferedPacket[] packets) {
		// attempt to get a CSRC
		if (ssrc == 0) {
			long[] localCsrcs = super.getCsrcs();
			if (localCsrcs != null && ArrayLengths.longLength(localCsrcs) > 0) {
				ssrc = localCsrcs[0];
			}
		}

		if (ArrayLengths.objectLength(packets) > 0) {
			for (BufferedPacket packet : packets) {
				if (packet instanceof IntegerElement) {
					// A pliDivisor of 0 makes any batch containing a picture loss indication
					// return here. Nothing in that batch is sent, not only the indication.
					if (pliDivisor == 0) {
						return;
					}

					long now = DateUtil.toTicks(DateUtil.now());
					// Minimum spacing between picture loss indications, in ticks. A divisor of 1
					// allows one per second, and a divisor of 3 allows one every 333 ms after
					// integer division. A throttled indication also drops its whole batch.
					int nextInterval = TimeUnits.getMillisPerSecond() / pliDivisor * TimeUnits.getTicksPerMillisecond();
					if (now - lastPliTime < nextInterval) {
						return;
					}
					lastPliTime = now;

					long newValue = getPictureLossSent() + 1;
					if (newValue >= 0x100000000L) {
						newValue -= 0x100000000L;
					}
					setPictureLossSent(newValue);
					logger.debug("Sending RTCP picture loss indication");
				}
			}

			// insert RR or SR if feedback packet is missing
			boolean includeRR = ArrayLengths.objectLength(packets) < 1 || !(packets[0] instanceof RtcpSenderReport || packets[0] instanceof RtcpPayloadFeedback);
			if (includeRR) {
				ArrayChunk report = buildRtcpReport();
				if (report != null) {
					ArrayList<BufferedPacket> packetList = new ArrayList<BufferedPacket>();
					for (BufferedPacket packet : packets) {
						packetList.add(packet);
					}
					ListUtils.insert(packetList, 0, report);
					packets = packetList.toArray(new BufferedPacket[0]);
				}
			}

			// insert SDES if missing
			if (ArrayLengths.objectLength(packets) < 2 || !(packets[1] instanceof CompoundPacket)) {
				CompoundPacket sdesPacket = buildSourceDescription();
				if (sdesPacket != null) {
					ArrayList<BufferedPacket> packetList = new ArrayList<BufferedPacket>();
					for (BufferedPacket packet : packets) {
						packetList.add(packet);
					}
					ListUtils.insert(packetList, 1, sdesPacket);
					packets = packetList.toArray(new BufferedPacket[0]);
				}
			}

			// update RTCP packets
			for (BufferedPacket packet : packets) {
				if (packet instanceof RtcpSenderReport) {
					fillSenderReport((RtcpSenderReport)packet);
				} else if (packet instanceof RtcpPayloadFeedback) {
					fillReceiverReport((RtcpPayloadFeedback)packet);
				} else if (packet instanceof CompoundPacket) {
					fillSdesChunks((CompoundPacket)packet);
				} else if (packet instanceof AbstractFixedHeader) {
					stampFeedback((AbstractFixedHeader)packet);
				} else if (packet instanceof ByeControlFrame) {
					ensureGoodbyeSsrc((ByeControlFrame)packet);
				} else if (packet instanceof RedPacket) {
					stampAppMessage((RedPacket)packet);
				}

				// Sent counters are updated here, before the batch reaches the SRTP transport.
				// They advance even when no SRTP transport is set.
				countSentRtcp(packet);
			}
		}

		// send RTCP packets through the SRTP transport
		BaseTransport transport = getSrtpTransport();
		if (transport != null) {
			transport.sendControlFrames(packets);
		}
	}

	/**
	 * Processes RTCP messages.
	 * @param packets The RTCP messages to process.
	 */
	@Override
	public void receiveRtcp(BufferedPacket[] packets) {
		// update RTCP counters
		countReceivedRtcp(packets);

		// process RTCP packets
		for (BufferedPacket packet : packets) {
			if (packet instanceof ByeControlFrame) {
				if (logger.isDebugEnabled()) {
					logger.debug(StringFormatter.format("Received RTCP goodbye for {0} stream.", getMediaType().toString()));
				}
			} else if (packet instanceof RtcpSenderReport) {
				if (logger.isDebugEnabled()) {
					logger.debug(StringFormatter.format("Received RTCP sender report for {0} stream.", getMediaType().toString()));
				}

				RtcpSenderReport senderReport = (RtcpSenderReport)packet;
				// The sender report's NTP value and local arrival time are kept for the last
				// sender report and delay fields of later report blocks.
				synchronized (statsLock) {
					lastSenderReportNtp = senderReport.getNtpTimestamp();
					lastSenderReportTime = DateUtil.toTicks(DateUtil.now());
				}
				SubParameter reportBlock = senderReport.getReportBlock();
				if (reportBlock != null) {
					processReportBlock(reportBlock);
				}
			} else if (packet instanceof RtcpPayloadFeedback) {
				if (logger.isDebugEnabled()) {
					logger.debug(StringFormatter.format("Received RTCP receiver report for {0} stream.", getMediaType().toString()));
				}

				SubParameter reportBlock = ((RtcpPayloadFeedback)packet).getFirstParameter();
				if (reportBlock != null) {
					processReportBlock(reportBlock);
				}
			} else if (packet instanceof RedPacket) {
				if (logger.isDebugEnabled()) {
					logger.debug(StringFormatter.format("Received RTCP application-specific message for {0} stream.", getMediaType().toString()));
				}
			} else if (packet instanceof CompoundPacket) {
				if (logger.isDebugEnabled()) {
					logger.debug(StringFormatter.format("Received RTCP source description for {0} stream.", getMediaType().toString()));
				}
			} else if (packet instanceof IntegerElement) {
				if (logger.isDebugEnabled()) {
					logger.debug(StringFormatter.format("Received RTCP picture loss indication for {0} stream.", getMediaType().toString()));
				}
				long newValue = getPictureLossReceived() + 1;
				if (newValue >= 0x100000000L) {
					newValue -= 0x100000000L;
				}
				setPictureLossReceived(newValue);
			} else if (packet instanceof RtcpFir) {
				if (logger.isDebugEnabled()) {
					logger.debug(StringFormatter.format("Received RTCP slice loss indication for {0} stream.", getMediaType().toString()));
				}
			} else if (packet instanceof GenericNackControlFrame) {
				markNackedSequences((GenericNackControlFrame)packet);
				if (logger.isDebugEnabled()) {
					logger.debug(StringFormatter.format("Received Generic NACK for {0} stream.", getMediaType().toString()));
				}
				handleReceivedNack();
			}
		}

		super.raisePackets(packets);
	}

	/**
	 * Processes a received frame, passing it through the NACK buffer when NACK is enabled.
	 * @param frame The received frame.
	 */
	@Override
	public void processReceiveFrame(TFrame frame) {
		// Receive statistics are updated for every frame, including ones the NACK buffer later
		// discards as duplicates.
		processReceiveStats(RtpPacket.parse(frame.getFirstBuffer().getPacket()), frame.getFirstBuffer().getExtendedSequenceNumber(), frame.getFirstBuffer().getFormat().getClockRate());
		if (!isNackEnabled()) {
			processReceivedFrame(frame);
			return;
		}

		// The first received frame seeds the expected extended and 16-bit sequence numbers.
		if (nackBaseSeq == -1) {
			nackBaseSeq = frame.getFirstBuffer().getExtendedSequenceNumber();
			nackBaseSequenceNumber = frame.getFirstBuffer().getSequenceNumber();
		}

		// skip ahead when the gap is larger than the NACK buffer can track
		if (frame.getFirstBuffer().getExtendedSequenceNumber() - nackBaseSeq > getNackBuffer().getCapacity()) {
			long extendedSequence = nackBaseSeq;
			int sequence = nackBaseSequenceNumber;
			while (extendedSequence < frame.getFirstBuffer().getExtendedSequenceNumber()) {
				getNackBuffer().read(extendedSequence, sequence, -1L, new KeyedListener<TFrame>() {
					@Override
					public void invoke(TFrame value) {
						RtpTransport.this.processReceivedFrame(value);
					}

					@Override
					public String getKey() {
						return "fm.icelink.RtpTransport<TFrame,TBuffer,TBufferCollection,TFormat,TFormatCollection>.processReceiveFec";
					}
				}, null);
				sequence = (sequence + 1) % 65536;
				extendedSequence += 1L;
			}
			nackBaseSeq = frame.getFirstBuffer().getExtendedSequenceNumber();
			nackBaseSequenceNumber = frame.getFirstBuffer().getSequenceNumber();
		}

		if (!getNackBuffer().insert(frame)) {
			long newValue = getDiscardedCount() + 1;
			if (newValue >= 0x100000000L) {
				newValue -= 0x100000000L;
			}
			setDiscardedCount(newValue);

			if (logger.isDebugEnabled()) {
				logger.debug("NACK buffer is discarding stale/duplicate packet for video stream.");
			}
		}

		// read from the NACK buffer until it has nothing more to deliver
		while (getNackBuffer().read(nackBaseSeq, nackBaseSequenceNumber, frame.getRtpTimestamp(), new KeyedListener<TFrame>() {
			@Override
			public void invoke(TFrame value) {
				RtpTransport.this.updateNackWindow(value);
			}

			@Override
			public String getKey() {
				return "fm.icelink.RtpTransport<TFrame,TBuffer,TBufferCollection,TFormat,TFormatCollection>.nackBufferReadFrameCallback";
			}
		}, new KeyedListener<GenericNackControlFrame>() {
			@Override
			public void invoke(GenericNackControlFrame value) {
				RtpTransport.this.sendGenericNack(value);
			}

			@Override
			public String getKey() {
				return "fm.icelink.RtpTransport<TFrame,TBuffer,TBufferCollection,TFormat,TFormatCollection>.nackBufferReadNackCallback";
			}
		})) {
		}
	}

	/**
	 * Sends send buffers through the SRTP transport.
	 * @param frame The frame to send.
	 */
	@Override
	public boolean sendFrame(TFrame frame) {
		// An empty frame only triggers a warning. The loop below then finds nothing and the method
		// returns false.
		if (ArrayLengths.objectLength(frame.getBuffers()) == 0) {
			logger.warn("Frame has no buffers to send!");
		}

		// Send the last packetized buffer.
		for (int i = ArrayLengths.objectLength(frame.getBuffers()) - 1; i >= 0; i--) {
			Buffer buffer = frame.getBuffers()[i];
			if (buffer.getFormat().isPacketized()) {
				if (packetizeAndSend((TBuffer)buffer, frame)) {
					// Add to the send buffers so the frame can be retransmitted on NACK.
					if (isNackEnabled()) {
						getSendBuffers().insertFrame(frame);
					}

					applyOutboundFec(frame);
					return true;
				}
				return false;
			}
		}

		// The frame needs packetized data in order to go out over RTP.
		logger.warn("Frame has no packetized buffers to send. Are you missing a packetizer?");
		return false;
	}

	private void applyOutboundFec(TFrame frame) {
		BaseTransport transport = getSrtpTransport();
		if (transport != null) {
			RtpPacket rtp = null;

			if (isFecActive()) {
				// add RTP packets to FEC
				if (fecEncoder == null) {
					fecEncoder = new FecEncoder(new FecOptions());
				}

				Buffer originalBuffer = frame.getLastBuffer();
				// The clone carries one FEC-protected packet per media packet and is appended to
				// the frame as in-band FEC.
				Buffer fecBufferClone = frame.getLastBuffer().clone();
				fecBufferClone.setPackets(new DataBuffer[ArrayLengths.objectLength(originalBuffer.getPackets())]);

				for (int i = 0; i < ArrayLengths.objectLength(originalBuffer.getPackets()); i++) {
					DataBuffer buffer = originalBuffer.getPackets()[i];
					rtp = RtpPacket.parse(buffer);

					FecPacket fecPacket = fecEncoder.protectPacket(buffer, buffer.getLength() - rtp.getHeaderLength(), rtp.getHeaderLength(), super.getConfig(PayloadFormat.getUlpfecName()));
					fecBufferClone.getPackets()[i] = fecPacket.getPacket();

					if (!fecEncoder.addPacket(buffer, buffer.getLength() - rtp.getHeaderLength(), rtp.getHeaderLength())) {
						logger.severe("Could not add RTP packet to outbound FEC context.");
						// A failure here returns before dispatchFrame, so the media frame itself
						// is not sent.
						return;
					}
				}

				// send in-band FEC within the frame
				fecBufferClone.setFormat(super.getLocalConfig(PayloadFormat.getUlpfecName()));
				frame.appendBuffer((TBuffer)fecBufferClone);
			}

			transport.dispatchFrame(frame);

			// send any queued FEC packets
			while (isFecActive()) {
				FecEncoder encoder = fecEncoder;
				if (encoder == null || !encoder.hasFecPackets()) {
					return;
				}

				Duration index = new Duration(0);
				int localSequence = allocateSequence(index);
				long extendedSequence = index.getMillis();

				FecPacket fecPacket = fecEncoder.createFecPacket(super.getConfig(PayloadFormat.getUlpfecName()), super.getConfig(PayloadFormat.getRedName()), localSequence, rtp.getHeaderLength());

				BufferFrame outputFrame = frame.clone();
				outputFrame.clearBuffers();

				Buffer fecBuffer = frame.getLastBuffer().clone();
				fecBuffer.setFormat(super.getLocalConfig(PayloadFormat.getUlpfecName()));
				fecBuffer.setPacket(fecPacket.getPacket().slice(0, fecPacket.getLength()));
				fecBuffer.setExtendedSequenceNumber(extendedSequence);

				outputFrame.appendBuffer(fecBuffer);

				transport.dispatchFrame(outputFrame);

				// Each FEC packet slice is released once it has been dispatched.
				fecBuffer.getPacket().free();
			}
		}
	}

// #endregion
}

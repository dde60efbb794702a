/*
 * Encrypts outgoing media frames and RTCP with SRTP, and decrypts incoming packets into frames and
 * parsed RTCP for the base transport. configure must succeed first, since it builds the shared
 * SrtpTransformer that every send, receive and frame-building path reads; start also needs base
 * parameters and a listener, then registers keyed handlers on it. Incoming data runs handler,
 * decryptRtp, deliverRtp and buildFrame, then raiseFrame, or handler, decryptRtcp and deliverRtcp,
 * then raisePackets. Outgoing frames go sendFrame, encryptFrame, RTP transport; RTCP goes
 * sendRtcpPackets, protectRtcp, the same RTP transport.
 */
package app.media;

import java.util.ArrayList;

abstract class SrtpTransport<TFrame extends BufferFrame<TBuffer, TBufferCollection, TFormat, TFrame>, TBuffer extends Buffer<TFormat, TBuffer>, TBufferCollection extends MediaBufferCollection<TBuffer, TBufferCollection, TFormat>, TFormat extends PayloadFormat<TFormat>, TFormatCollection extends FormatRegistry<TFormat, TFormatCollection>> extends BaseTransport<TFrame, TBuffer, TBufferCollection, TFormat, TFormatCollection>
{

    /**
     * Source of incoming packets: start registers decrypt handlers on it and stop removes them;
     * once started, setListener refuses to replace it.
     */
    private SrtpListener listener;
    /**
     * Null until configure succeeds and again after stop; each method that encrypts, decrypts or
     * builds frames bails out while it is null.
     */
    private SrtpTransformer cryptoContext;

    private CipherSuiteConfig localProfile;
    private CipherSuiteConfig remoteProfile;

    private AbstractDataSource rtpTransport;
    private AbstractDataSource rtcpTransport;
    /**
     * Count of 32-bit timestamp wraps seen so far, kept modulo 2^32 and changed only by
     * extendTimestamp.
     */
    private long rolloverCounter;
    private long lastTimestamp;

    public SrtpTransport(Object source, AbstractDataSource rtpTransport, AbstractDataSource rtcpTransport)
    {
        super(source);

        new ArrayList<>();
        new ArrayList<>();

        listener = null;
        cryptoContext = null;

        rolloverCounter = 0;
        lastTimestamp = -1;

        if (rtpTransport == null)
        {
            SctpLog.info("Null RTP transport argument.");
        }
        if (rtcpTransport == null)
        {
            SctpLog.info("Null RTCP transport argument.");
        }

        this.rtpTransport = rtpTransport;
        this.rtcpTransport = rtcpTransport;
    }

    /**
     * Protects each RTP packet of the buffer and returns a clone holding the protected packets. It
     * is all or nothing: one unparsable packet or one failed protect returns null, so the caller
     * sends none of the frame.
     */
    private TBuffer encryptFrame(TBuffer buffer)
    {
        // Read once into a local so the null check and all later uses see the same transformer
        // even if stop clears the field meanwhile.
        SrtpTransformer context = cryptoContext;

        if (context == null)
        {
            return null;
        }

        DataBuffer[] packets = buffer.getDataBuffers();
        DataBuffer[] protectedPackets = new DataBuffer[ArrayLengths.objectLength(packets)];
        for (int i = 0; i < ArrayLengths.objectLength(packets); i++)
        {
            RtpPacket packet = RtpPacket.parse(packets[i]);
            if (packet == null)
            {
                SctpLog.info("Malformed RTP packet in frame. Transport cannot send.");
                return null;
            }
            DataBuffer protectedPacket = context.protectRtp(packet);
            if (protectedPacket == null)
            {
                SctpLog.info("Encrypt failed. Transport cannot send.");
                return null;
            }
            protectedPackets[i] = protectedPacket;
        }

        // The clone receives the protected packets, so the buffer passed in keeps its plain data.
        TBuffer encryptedBuffer = (TBuffer) buffer.clone();
        // Outgoing encrypted buffers get an active format, whereas deliverRtp marks received
        // formats inactive.
        encryptedBuffer.getFormat().setActive(true);

        encryptedBuffer.setDataBuffers(protectedPackets);
        return encryptedBuffer;
    }

    /**
     * Unprotects one SRTCP datagram, which may yield several RTCP packets, and hands them to
     * deliverRtcp; a failure is only logged and the datagram dropped.
     */
    private void decryptRtcp(DataBuffer packet)
    {
        SrtpTransformer context = cryptoContext;

        if (context != null)
        {
            RawRtcpPacket[] rtcpPackets = context.unprotectRtcp(packet);

            if (rtcpPackets == null)
            {
                SctpLog.info("Could not decrypt SRTCP packet.");
            }
            else
            {
                deliverRtcp(rtcpPackets);
            }
        }
    }

    /**
     * Unprotects one SRTP packet and forwards it to deliverRtp; a decrypt failure or a missing
     * payload view drops the packet with a log line.
     */
    private void decryptRtp(DataBuffer packet)
    {
        SrtpTransformer context = cryptoContext;

        if (context != null)
        {
            RtpPacket rtpPacket = context.unprotectRtp(packet);

            if (rtpPacket == null)
            {
                SctpLog.info("Could not decrypt SRTP packet.");
            }
            else if (rtpPacket.getPayloadView() == null)
            {
                // A null payload view means no payload bytes remain, so the total and padding
                // lengths are logged to show why.
                SctpLog.debug(Messages.format("Discarding RTP packet of length {0} and padding {1} due to payload length of 0.", IntText.toText(rtpPacket.getBuffer().getLength()), IntText.toText(rtpPacket.getPaddingLength())));
            }
            else
            {
                deliverRtp(rtpPacket);
            }
        }
    }

    /**
     * Packets whose payload type has no registered format are dropped without a log entry, as are
     * packets for which buildFrame returns null, such as after stop.
     */
    private void deliverRtp(RtpPacket packet)
    {
        if (packet != null)
        {
            TFormat format = super.findFormat(packet.getPayloadType());

            if (format != null)
            {
                // Work on a copy so clearing the active flag does not alter the format instance
                // that findFormat returned.
                format = (TFormat) format.clone();

                format.setActive(false);

                TFrame frame = buildFrame(packet, format);
                if (frame != null)
                {
                    super.raiseFrame(frame);
                }
            }
        }
        else
        {
            SctpLog.info("Null packet raised to SRTP transport.");
        }
    }

    /**
     * Maps each raw RTCP packet to a typed object by packet type, and for two feedback types by
     * the format count field, keeping order and length. Any unrecognized combination becomes a
     * plain BufferedPacket, so every slot is filled.
     */
    private void deliverRtcp(RawRtcpPacket[] rtcpPackets)
    {
        BufferedPacket[] parsedRtcpPackets = new BufferedPacket[ArrayLengths.objectLength(rtcpPackets)];
        for (int i = 0; i < ArrayLengths.objectLength(rtcpPackets); i++)
        {
            RawRtcpPacket packet = rtcpPackets[i];
            int packetType = rtcpPackets[i].getPacketType();

            if (packetType == RtcpSenderReport.getPacketType())
            {
                parsedRtcpPackets[i] = new RtcpSenderReport(packet.getBuffer());
            }
            else if (packetType == RtcpPayloadFeedback.getChunkType())
            {
                parsedRtcpPackets[i] = new RtcpPayloadFeedback(packet.getBuffer());
            }
            else if (packetType == CompoundPacket.getTypeCode())
            {
                parsedRtcpPackets[i] = new CompoundPacket(packet.getBuffer());
            }
            else if (packetType == ByeControlFrame.getFrameType())
            {
                parsedRtcpPackets[i] = new ByeControlFrame(packet.getBuffer());
            }
            else if (packetType == RedPacket.getPacketType())
            {
                parsedRtcpPackets[i] = new RedPacket(packet.getBuffer());
            }
            else if (packetType == RtcpFeedback.getChunkType())
            {
                // Within this packet type the format count picks the feedback kind; only the
                // generic NACK gets its own class.
                if (packet.getFormatCount() == GenericNackControlFrame.getFeedbackType())
                {
                    parsedRtcpPackets[i] = new GenericNackControlFrame(packet.getBuffer());
                }
                else
                {
                    parsedRtcpPackets[i] = new BufferedPacket(packet.getBuffer());
                }
            }
            else if (packetType == BufferHeader.getPacketType())
            {
                int count = packet.getFormatCount();
                if (count == IntegerElement.getFeedbackType())
                {
                    parsedRtcpPackets[i] = new IntegerElement(packet.getBuffer());
                }
                else if (count == RtcpFir.getFeedbackType())
                {
                    parsedRtcpPackets[i] = new RtcpFir(packet.getBuffer());
                }
                else
                {
                    parsedRtcpPackets[i] = new BufferedPacket(packet.getBuffer());
                }
            }
            else
            {
                parsedRtcpPackets[i] = new BufferedPacket(packet.getBuffer());
            }
        }

        // The whole array is raised in one call, so handlers see all packets from one SRTCP
        // datagram together.
        super.raisePackets(parsedRtcpPackets);
    }

    public DataBuffer protectRtcp(RawRtcpPacket[] packets)
    {
        SrtpTransformer context = cryptoContext;
        if (context != null)
        {
            return context.protectRtcp(packets);
        }

        return null;
    }

    /**
     * Subclasses create the concrete frame for the packet; buildFrame fills in the RTP header
     * fields afterwards.
     */
    public abstract TFrame newFrame(RtpPacket packet, TFormat format);

    /**
     * Returns null without a context because the extended sequence number needs the transformer's
     * index estimate.
     */
    public TFrame buildFrame(RtpPacket packet, TFormat format)
    {
        SrtpTransformer context = cryptoContext;
        if (context == null)
        {
            return null;
        }

        TFrame frame = newFrame(packet, format);

        frame.setHeaderTimestamp(packet.getTimestamp());
        // extendTimestamp updates the rollover state, so it must run exactly once for each received
        // packet.
        frame.setRtpTimestamp(extendTimestamp(packet.getTimestamp()));
        frame.setRtpSequenceNumber(packet.getSequenceNumber());
        // The estimated extended sequence number is copied onto the first buffer so frame and
        // buffer carry the same value.
        frame.setExtendedSequenceNumber(context.estimateRtpIndex(packet.getSequenceNumber()));
        frame.getFirstBuffer().setExtendedSequenceNumber(frame.getExtendedSequenceNumber());

        frame.setSynchronizationSource(packet.getSsrc());
        frame.setContributingSources(packet.getCsrcs());

        return frame;
    }

    public SrtpListener getListener()
    {
        return listener;
    }

    /**
     * Extends a 32-bit RTP timestamp to 64 bits using a rollover counter. The first call only
     * records the value.
     */
    public long extendTimestamp(long timestamp)
    {
        // -1 marks that no timestamp has been seen yet; the first one is returned unchanged and
        // becomes the reference.
        if (lastTimestamp == -1)
        {
            lastTimestamp = timestamp;
            return timestamp;
        }

        // Inputs are 32-bit values in 0..0xFFFFFFFF; the half holding the last value decides
        // whether a big jump means a late packet or a wrap.
        long temp = 0;
        // Last value is in the lower half.
        if (lastTimestamp < 0x80000000L)
        {
            // Late value from before the last rollover.
            if (timestamp - lastTimestamp > 0x80000000L)
            {
                // With counter 1: last 0x10 and timestamp 0xFFFFFFF0 differ by more than 2^31, so
                // the packet belongs to the previous cycle and maps to 0 * 2^32 + 0xFFFFFFF0, with
                // state left unchanged.
                temp = (rolloverCounter - 1) % 0x100000000L;
            }
            // Same cycle.
            else
            {
                temp = rolloverCounter;
                // Taking the max keeps a reordered earlier packet from pulling the reference back.
                lastTimestamp = MathUtil.maxLong(lastTimestamp, timestamp);
            }
        }
        else
        {
            // Last value was in the upper half and the counter rolled over.
            if (lastTimestamp - 0x80000000L > timestamp)
            {
                // With counter 0: last 0xFFFFFF00, timestamp 0x100; since 0x7FFFFF00 > 0x100 this
                // is a wrap, the counter becomes 1 and the result is 0x100000100. The modulo keeps
                // the counter within 32 bits.
                temp = (rolloverCounter + 1) % 0x100000000L;
                lastTimestamp = timestamp;
                rolloverCounter = temp;
            }
            // Same cycle.
            else
            {
                temp = rolloverCounter;
                lastTimestamp = MathUtil.maxLong(lastTimestamp, timestamp);
            }
        }

        return 0x100000000L * temp + timestamp;
    }

    public AbstractDataSource getRtcpTransport()
    {
        return rtcpTransport;
    }

    public AbstractDataSource getRtpTransport()
    {
        return rtpTransport;
    }

    /**
     * Throws only when a listener is already set and the base state is Started; the first
     * listener, or any listener while not started, is accepted.
     */
    public void setListener(SrtpListener value)
    {
        if (listener != null && Equality.areEqual(state, ComponentState.Started))
        {
            throw new RuntimeException(new Exception("Cannot set new Listener when one has already been set and the transport has already been started."));
        }

        listener = value;
    }

    /**
     * Both profiles must name the same suite. On mismatch it returns false and keeps the previous
     * context and profiles; on success the context is replaced, so calling it again rekeys the
     * transport.
     */
    public boolean configure(CipherSuiteConfig local, CipherSuiteConfig remote)
    {
        if (!Equality.areEqual(local.getSuiteName(), remote.getSuiteName()))
        {
            SctpLog.info("SRTP protection profiles do not match.");
            return false;
        }
        localProfile = local;
        remoteProfile = remote;

        // Builds a fresh transformer from the shared suite name and both sides' key and salt.
        cryptoContext = new SrtpTransformer(local.getSuiteName(), localProfile.getKey(), localProfile.getSalt(), remoteProfile.getKey(), remoteProfile.getSalt());

        return true;
    }

    void setRtcpTransport(AbstractDataSource value)
    {
        rtcpTransport = value;
    }

    @Override
    public void sendControlFrames(BufferedPacket[] packets)
    {
        sendRtcp(packets);
    }

    @Override
    public void dispatchFrame(TFrame frame)
    {
        sendFrame(frame);
    }

    @Override
    public void sendRtcpPackets(BufferedPacket[] packets)
    {
        // RTCP is sent over the RTP transport, which this cast requires to be an IceTransport; the
        // stored RTCP transport is not used for sending.
        IceTransport rtpTransport = (IceTransport) this.rtpTransport;
        if (rtpTransport != null)
        {
            RawRtcpPacket[] rawPackets = new RawRtcpPacket[ArrayLengths.objectLength(packets)];
            for (int i = 0; i < ArrayLengths.objectLength(packets); i++)
            {
                rawPackets[i] = new RawRtcpPacket(packets[i].getBuffer());
            }

            // In the New, Disconnected or Closed states the packets are dropped silently before
            // protectRtcp runs.
            if (Equality.areEqual(rtpTransport.getState(), TransportState.New) || Equality.areEqual(rtpTransport.getState(), TransportState.Disconnected) || Equality.areEqual(rtpTransport.getState(), TransportState.Closed))
            {
                return;
            }

            DataBuffer protectedPacket = protectRtcp(rawPackets);
            if (protectedPacket != null)
            {
                rtpTransport.send(protectedPacket);
            }
        }
    }

    @Override
    public boolean sendFrame(TFrame frame)
    {
        SrtpTransformer context = cryptoContext;
        if (context == null)
        {
            SctpLog.info("Cannot send frame. No context set. Did you SetParameters and Start?");
            return false;
        }

        // If findByFlags(true, true) returns a buffer it is sent as is and encryptFrame is
        // skipped; otherwise a buffer found by findByFlag(true) is encrypted.
        TBuffer encryptedBuffer = (TBuffer) frame.findByFlags(true, true);
        if (encryptedBuffer == null)
        {
            Buffer packetizedBuffer = frame.findByFlag(true);
            if (packetizedBuffer == null)
            {
                SctpLog.info("Frame has no packetized buffers to send.");
                return false;
            }

            encryptedBuffer = encryptFrame((TBuffer) packetizedBuffer);
            if (encryptedBuffer == null)
            {
                return false;
            }

            // The encrypted clone is appended to the frame so a later send of the same frame can
            // find it through findByFlags and skip encryption.
            frame.appendBuffer((TBuffer) encryptedBuffer);
        }

        // If tryCast yields null or the transport is not Connected nothing is sent, yet true is
        // still returned, so true means the frame was encrypted, not that it went out.
        IceTransport rtpTransport = Equality.tryCast(this.rtpTransport, IceTransport.class);

        if (rtpTransport != null)
        {
            if (Equality.areEqual(rtpTransport.getState(), TransportState.Connected))
            {
                for (DataBuffer dataBuffer : encryptedBuffer.getDataBuffers())
                {
                    rtpTransport.send(dataBuffer);
                }
            }
        }

        return true;
    }

    @Override
    public boolean start()
    {
        if (cryptoContext == null)
        {
            SctpLog.info("Parameters must be set prior to calling Start().");
            return false;
        }

        if (getRtpTransport().isConnected())
        {
            SctpLog.info("Cannot start SRTP transport. Inner RTP transport is closed.");
            return false;
        }

        if (getRtcpTransport().isConnected())
        {
            SctpLog.info("Cannot start SRTP transport. Inner RTCP transport is closed.");
            return false;
        }

        if (super.getParameters() == null)
        {
            SctpLog.info("Cannot start SRTP transport. Parameters must be set.");
            return false;
        }

        if (getListener() == null)
        {
            SctpLog.info("Cannot start SRTP transport. A Listener must be set.");
            return false;
        }

        // Each add is preceded by a remove carrying the same key, and stop removes with that key
        // again, so the key strings must match in all three places. The handler added here passes
        // packets to decryptRtp.
        listener.removeRtcpHandler(new KeyedListener<DataBuffer>()
        {
            @Override
            public void invoke(DataBuffer packet)
            {
                decryptRtp(packet);
            }

            @Override
            public String getKey()
            {
                return "fm.icelink.SrtpTransport<TFrame,TBuffer,TBufferCollection,TFormat,TFormatCollection>.processReceiveRtp";
            }
        });
        listener.addRtcpHandler(new KeyedListener<DataBuffer>()
        {
            @Override
            public void invoke(DataBuffer packet)
            {
                decryptRtp(packet);
            }

            @Override
            public String getKey()
            {
                return "fm.icelink.SrtpTransport<TFrame,TBuffer,TBufferCollection,TFormat,TFormatCollection>.processReceiveRtp";
            }
        });

        // Second handler pair with its own key; the handler added through addReceiveHandler passes
        // packets to decryptRtcp.
        listener.removeReceiveHandler(new KeyedListener<DataBuffer>()
        {
            @Override
            public void invoke(DataBuffer packet)
            {
                decryptRtcp(packet);
            }

            @Override
            public String getKey()
            {
                return "fm.icelink.SrtpTransport<TFrame,TBuffer,TBufferCollection,TFormat,TFormatCollection>.processReceiveRtcp";
            }
        });
        listener.addReceiveHandler(new KeyedListener<DataBuffer>()
        {
            @Override
            public void invoke(DataBuffer packet)
            {
                decryptRtcp(packet);
            }

            @Override
            public String getKey()
            {
                return "fm.icelink.SrtpTransport<TFrame,TBuffer,TBufferCollection,TFormat,TFormatCollection>.processReceiveRtcp";
            }
        });

        return true;
    }

    @Override
    public boolean stop()
    {
        // Uses the listener directly, so one has to be set before stop is called.
        listener.removeRtcpHandler(new KeyedListener<DataBuffer>()
        {
            @Override
            public void invoke(DataBuffer packet)
            {
                decryptRtp(packet);
            }

            @Override
            public String getKey()
            {
                return "fm.icelink.SrtpTransport<TFrame,TBuffer,TBufferCollection,TFormat,TFormatCollection>.processReceiveRtp";
            }
        });
        listener.removeReceiveHandler(new KeyedListener<DataBuffer>()
        {
            @Override
            public void invoke(DataBuffer packet)
            {
                decryptRtcp(packet);
            }

            @Override
            public String getKey()
            {
                return "fm.icelink.SrtpTransport<TFrame,TBuffer,TBufferCollection,TFormat,TFormatCollection>.processReceiveRtcp";
            }
        });

        // Closes the transformer before dropping it; afterwards sendFrame, protectRtcp and
        // buildFrame fail or return null until configure runs again.
        if (cryptoContext != null)
        {
            cryptoContext.close();
        }

        cryptoContext = null;

        localProfile = null;
        remoteProfile = null;

        return true;
    }

}

package app.media;

import app.sdp.Attribute;
import app.sdp.CryptoAttribute;
import app.sdp.FormatConfigurator;
import app.sdp.Media;
import app.sdp.ReceiveOnlyAttribute;
import app.sdp.SendOnlyAttribute;
import app.sdp.SessionDescription;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.elnerel.rtcp.RtcpMuxAttribute;
import net.elnerel.rtp.RtpMapAttribute;

/**
 * An RTP media stream of a connection. Its outputs produce the frames it sends through its frame
 * sink (the RTP transport), and the frames the sink receives go to its inputs. The output formats
 * are the formats the outputs produce (sent), the input formats those the inputs accept (received).
 */
public abstract class MediaStream<TIOutput extends Codec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>,
	TIOutputCollection extends OutputCollection<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat, TIOutputCollection>,
	TIInput extends FrameCodec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>,
	TIInputCollection extends InputCollection<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat, TIInputCollection>,
	TFrame extends BufferFrame<TBuffer, TBufferCollection, TFormat, TFrame>,
	TBuffer extends Buffer<TFormat, TBuffer>,
	TBufferCollection extends MediaBufferCollection<TBuffer, TBufferCollection, TFormat>,
	TFormat extends PayloadFormat<TFormat>,
	TFormatCollection extends FormatRegistry<TFormat, TFormatCollection>>
	extends MediaStream2
	implements Codec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>,
	FrameCodec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>
{
	private TIInputCollection inputs;
	private TIOutputCollection outputs;
	private TFormatCollection inputFormats;
	private TFormatCollection outputFormats;
	private RtpTransport<TFrame, TBuffer, TBufferCollection, TFormat, TFormatCollection> frameSink;
	private QueueSettings jitterBufferSettings;
	private AudioState redFecPolicy;
	private AudioMode nackPolicy;
	private volatile boolean closing;
	private List<Callback<TFrame>> frameListeners = new CopyOnWriteArrayList<Callback<TFrame>>();
	private List<Callback<TFrame>> outputFrameListeners = new CopyOnWriteArrayList<Callback<TFrame>>();

	public MediaStream(MediaType type, QueueSettings jitterBufferSettings)
	{
		super(type);
		this.jitterBufferSettings = jitterBufferSettings;
		inputs = createWrapper((TIOutput) this);
		outputs = createDescriptor((TIInput) this);
		inputFormats = createEmpty();
		outputFormats = createEmpty();
		super.setLocalDirection(MediaDirection.SendReceive);
	}

	//region Hooks

	/**
	 * The format an rtpmap attribute of a remote description names.
	 */
	protected abstract TFormat createFromBuilder(RtpMapAttribute rtpMapAttribute);

	/**
	 * A format from an encoding name, clock rate, encoding parameters and payload type; null when
	 * the parameters do not fit the media type.
	 */
	protected abstract TFormat buildEntry(String encodingName, int clockRate, String encodingParameters, int payloadType);

	protected abstract TIInputCollection createWrapper(TIOutput output);

	protected abstract TIOutputCollection createDescriptor(TIInput input);

	protected abstract TFormatCollection createEmpty();

	//endregion

	//region Inputs, outputs and formats

	public TIInputCollection getInputs()
	{
		return inputs;
	}

	public TIOutputCollection getOutputs()
	{
		return outputs;
	}

	public TFormatCollection getInputFormats()
	{
		return inputFormats;
	}

	public TFormatCollection getOutputFormats()
	{
		return outputFormats;
	}

	/**
	 * Each output's format joins the sent formats, unless an equal one is there already.
	 */
	public void addOutputs(TIOutput[] values)
	{
		for (TIOutput output : values)
		{
			addOutput(output);
		}
	}

	public void addInputs(TIInput[] values)
	{
		for (TIInput input : values)
		{
			addInput(input);
		}
	}

	@Override
	public void addOutput(TIOutput output)
	{
		if (output != null && !outputs.contains(output))
		{
			TFormat format = output.getOutputFormat();
			if (format != null && !outputFormats.containsFormat(format))
			{
				outputFormats.add(format);
			}
			outputs.add(output);
		}
	}

	@Override
	public void addInput(TIInput input)
	{
		if (input != null && !inputs.contains(input))
		{
			TFormat format = input.getInputFormat();
			if (format != null && !inputFormats.containsFormat(format))
			{
				inputFormats.add(format);
			}
			inputs.add(input);
		}
	}

	@Override
	public void removeInput(TIInput input)
	{
		inputs.remove(input);
	}

	@Override
	public boolean containsOutput(TIOutput output)
	{
		return outputs.contains(output);
	}

	@Override
	public boolean accepts(TIInput input)
	{
		return inputs.contains(input);
	}

	/**
	 * The first format the stream sends; frames from its outputs come in this format.
	 */
	@Override
	public TFormat getInputFormat()
	{
		return outputFormats.getFirst();
	}

	/**
	 * The first format the stream receives; its inputs get frames in this format.
	 */
	@Override
	public TFormat getOutputFormat()
	{
		return inputFormats.getFirst();
	}

	//endregion

	//region Transport

	public RtpTransport<TFrame, TBuffer, TBufferCollection, TFormat, TFormatCollection> getFrameSink()
	{
		return frameSink;
	}

	public void setFrameSink(RtpTransport<TFrame, TBuffer, TBufferCollection, TFormat, TFormatCollection> value)
	{
		frameSink = value;
	}

	/**
	 * The RTP parameters the transports start with; the CNAME is the connection's name.
	 */
	public RtpParameters getTransportSettings()
	{
		return new RtpParameters(getConnectionName());
	}

	public AudioState getRedFecPolicy()
	{
		return redFecPolicy;
	}

	public void setRedFecPolicy(AudioState value)
	{
		redFecPolicy = value;
	}

	public AudioMode getNackPolicy()
	{
		return nackPolicy;
	}

	public void setNackPolicy(AudioMode value)
	{
		nackPolicy = value;
	}

	/**
	 * Once closing, frames from the outputs are no longer handed to the transport.
	 */
	public void setClosing(boolean value)
	{
		closing = value;
	}

	public boolean isClosing()
	{
		return closing;
	}

	/**
	 * Detaches the stream from its outputs and inputs, so no more frames flow through it.
	 */
	public void stopMedia()
	{
		outputs.removeAll();
		inputs.removeAll();
	}

	//endregion

	//region Frames

	/**
	 * A frame from the transport: the frame listeners see it, then every non-empty input.
	 */
	public void receiveFrame(TFrame frame)
	{
		for (Callback<TFrame> listener : new ArrayList<Callback<TFrame>>(outputFrameListeners))
		{
			listener.invoke(frame);
		}
		for (TIInput input : inputs.getValues())
		{
			if (!input.isEmpty())
			{
				input.processFrame(frame);
			}
		}
	}

	/**
	 * Control frames from the transport (feedback from the remote side) go to the outputs.
	 */
	public void receiveControlFrames(BufferedPacket[] packets)
	{
		for (TIOutput output : outputs.getValues())
		{
			output.setInputBuffers(packets);
		}
	}

	/**
	 * A frame from an output goes to the transport, unless the stream is closing or has no
	 * transport yet.
	 */
	@Override
	public boolean processFrame(TFrame frame)
	{
		for (Callback<TFrame> listener : new ArrayList<Callback<TFrame>>(frameListeners))
		{
			listener.invoke(frame);
		}
		RtpTransport<TFrame, TBuffer, TBufferCollection, TFormat, TFormatCollection> sink = frameSink;
		if (closing || sink == null)
		{
			return false;
		}
		return sink.sendFrame(frame);
	}

	/**
	 * Control frames from the inputs go to the transport.
	 */
	@Override
	public void setInputBuffers(BufferedPacket[] packets)
	{
		RtpTransport<TFrame, TBuffer, TBufferCollection, TFormat, TFormatCollection> sink = frameSink;
		if (!closing && sink != null)
		{
			sink.sendControlFrames(packets);
		}
	}

	@Override
	public void addFrameListener(Callback<TFrame> listener)
	{
		frameListeners.add(listener);
	}

	@Override
	public void removeFrameListener(Callback<TFrame> listener)
	{
		frameListeners.remove(listener);
	}

	@Override
	public void setOutputCallback(Callback<TFrame> callback)
	{
		outputFrameListeners.add(callback);
	}

	@Override
	public void setInputCallback(Callback<TFrame> callback)
	{
		outputFrameListeners.remove(callback);
	}

	/**
	 * A stream sits at the end of the pipeline, so it has no rank.
	 */
	@Override
	public int getOrder()
	{
		return -1;
	}

	@Override
	public ErrorInfo connect(FormatConfigurator config, boolean audioRequired, boolean videoRequired)
	{
		for (TIOutput output : outputs.getValues())
		{
			ErrorInfo error = output.processInput(config, audioRequired, videoRequired);
			if (error != null)
			{
				return error;
			}
		}
		return null;
	}

	@Override
	public ErrorInfo processInput(FormatConfigurator config, boolean audioRequired, boolean videoRequired)
	{
		for (TIInput input : inputs.getValues())
		{
			ErrorInfo error = input.connect(config, audioRequired, videoRequired);
			if (error != null)
			{
				return error;
			}
		}
		return null;
	}

	//endregion

	//region Description

	@Override
	public String getKind()
	{
		return getDescription();
	}

	/**
	 * Empty while the stream has neither a transport nor any input.
	 */
	@Override
	public boolean isEmpty()
	{
		return frameSink == null && inputs.getCount() == 0;
	}

	/**
	 * Stops media and the transport; true when there was nothing to stop or it stopped.
	 */
	@Override
	public boolean dispose()
	{
		stopMedia();
		RtpTransport<TFrame, TBuffer, TBufferCollection, TFormat, TFormatCollection> sink = frameSink;
		return sink == null || sink.stop();
	}

	/**
	 * The "m=" section for this stream: one rtpmap per sent format, the direction, rtcp-mux when
	 * multiplexed and the local SDES crypto attributes. A disabled stream gets port 0 (RFC 3264).
	 */
	@Override
	public FormatConfigurator createMediaDescription(SessionDescription message, boolean negotiate, boolean isOffer, boolean iceRestart)
	{
		TFormat[] formats = outputFormats.getValues();
		String[] payloadTypes = new String[formats.length];
		for (int i = 0; i < formats.length; i++)
		{
			payloadTypes[i] = IntText.toText(formats[i].getPayloadType());
		}
		String type = Equality.isEqual(super.getMediaType(), MediaType.Audio) ? "audio" : "video";
		String protocol = super.isDtlsEnabled() ? "UDP/TLS/RTP/SAVPF" : "RTP/SAVPF";
		FormatConfigurator description = new FormatConfigurator(new Media(type, isDisabled() ? 0 : 9, protocol, payloadTypes));
		for (TFormat format : formats)
		{
			description.addAttribute(new RtpMapAttribute(format.getPayloadType(), format.getName(), format.getClockRate(), format.getEncodingName()));
		}
		MediaDirection direction = super.getLocalDirection();
		if (Equality.isEqual(direction, MediaDirection.SendOnly))
		{
			description.addAttribute(new SendOnlyAttribute());
		} else if (Equality.isEqual(direction, MediaDirection.ReceiveOnly))
		{
			description.addAttribute(new ReceiveOnlyAttribute());
		} else if (Equality.isEqual(direction, MediaDirection.Inactive))
		{
			description.addAttribute(new Attribute.Unknown("inactive", null));
		} else
		{
			description.addAttribute(new Attribute.Unknown("sendrecv", null));
		}
		if (super.isMultiplexed())
		{
			description.addAttribute(new RtcpMuxAttribute());
		}
		CryptoAttribute[] cryptoAttributes = super.getLocalCryptoAttributes();
		if (cryptoAttributes != null)
		{
			for (CryptoAttribute cryptoAttribute : cryptoAttributes)
			{
				description.addAttribute(cryptoAttribute);
			}
		}
		return description;
	}

	//endregion
}

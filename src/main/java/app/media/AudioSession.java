/*
 * An audio media stream that attaches output stages and input ports to the generic base stream and
 * supplies the audio-specific factories the base calls. Every constructor funnels into the
 * outputs/inputs constructor, which fixes the media type and policies before any endpoint is
 * added. The chain and track constructors then run their setup hooks on the fully built stream.
 * Formats from rtpmap attributes go through one builder that validates the channel-count
 * parameter.
 */
package app.media;

import net.elnerel.rtp.RtpMapAttribute;

public class AudioSession extends MediaStream<AudioStage, DtlsRecordList, AudioPort, AudioSourceAdapter,
	AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat, AudioEntryBuilder>
	implements AudioPort,
		FrameCodec<AudioStage, AudioPort, AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat>,
		PipeConnector<AudioStage, AudioPort, AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat>,
		AudioStage,
		Codec<AudioStage, AudioPort, AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat>,
		FrameProcessor<AudioStage, AudioPort, AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat>,
		MediaEndpoint,
		Describable
{
////////////////////////////////  CONSTRUCTORS  ///////////////////////////////
	
	public AudioSession()
	{
		// An empty array rather than null, so the outputs branch below runs with nothing to add.
		this(new AudioStage[0]);
	}
	
	public AudioSession(AudioStage[] outputs)
	{
		// A null inputs array makes the constructor skip adding inputs entirely.
		this(outputs, null);
	}
	
	public AudioSession(AudioStage[] outputs, AudioPort[] inputs)
	{
		// Redundancy and retransmission policies both start disabled, before any endpoint is
		// attached.
		super(MediaType.Audio, new QueueSettings());
		super.setRedFecPolicy(AudioState.Disabled);
		super.setNackPolicy(AudioMode.Disabled);
		
		// Either side may be null, and that side is then left empty.
		if (outputs != null)
		{
			super.addOutputs(outputs);
		}
		
		if (inputs != null)
		{
			super.addInputs(inputs);
		}
	}


	public AudioSession(RequestChain requestChain, PairCollections responseChain)
	{
		// A missing chain passes null onward, which the track constructor tolerates.
		this((AudioTrack2)(requestChain == null ? null : requestChain.getAudioTrack()),
				(AudioTrack2)(responseChain == null ? null : responseChain.getAudioTrack()));
		// These hooks run only after the whole constructor chain, so the endpoints are already in
		// place.
		this.initWithConfig(requestChain);
		this.applyOptions(responseChain);
	}
	
	
	public AudioSession(AudioTrack2 caStream, AudioTrack2 udpEncapStream)
	{
		// Outputs come from the first track and inputs from the second; a missing track becomes
		// null and is skipped.
		this(caStream == null ? null : caStream.getOutputs(),
				udpEncapStream == null ? null : udpEncapStream.getInputs());
		this.initFromFirst(caStream);
		this.applySecond(udpEncapStream);
	}
	
	
////////////////////////////////////  METHODS  ////////////////////////////////
	
	@Override
	protected MediaFormat createFromBuilder(RtpMapAttribute rtpMapAttribute)
	{
		// Pulls the four rtpmap fields and delegates, so attribute-built formats get the same
		// validation as direct ones.
		String encodingName = rtpMapAttribute.getEncodingName();
		int clockRate = rtpMapAttribute.getClockRate();
		String encodingParams = rtpMapAttribute.getEncodingParameters();
		int payloadType = rtpMapAttribute.getPayloadType();
		
		return this.buildEntry(encodingName, clockRate, encodingParams, payloadType);
	}
	
	@Override
	protected MediaFormat buildEntry(String encodingName, int clockRate,
			String encodingParams, int payloadType)
	{
		// defaults to one channel when the parameters are absent
		IntHolder params = new IntHolder(1);
		
		// The channel count is read from the holder seeded with 1 whether or not parsing
		// succeeded.
		boolean parsed = NumberParser.tryParseInt(encodingParams, params);
		int channels = params.getValue();
		
		// A null or empty parameter string is accepted with one channel, but unparsable text
		// rejects the whole entry; "2" gives two channels, "stereo" gives null.
		if (!Messages.isNullOrEmpty(encodingParams) && !parsed)
		{
			return null;
		}
		
		MediaFormat type = new MediaFormat(encodingName, clockRate, channels);
		
		// Every successfully built format carries its payload type and is marked active.
		type.setPayloadType(payloadType);
		type.setActive(true);
		
		return type;
	}
	
	
	private void initWithConfig(RequestChain requestChain)
	{
	}
	
	private void initFromFirst(AudioTrack2 caStream)
	{
	}
	
	private void applyOptions(PairCollections responseChain)
	{
	}
	
	private void applySecond(AudioTrack2 udpEncapStream)
	{
	}

	
	
	
	/**
	 * A factory hook the base stream calls to wrap each output stage.
	 */
	@Override
	protected AudioSourceAdapter createWrapper(AudioStage output)
	{
		return new AudioSourceAdapter(output);
	}
	
	@Override
	protected AudioEntryBuilder createEmpty()
	{
		return new AudioEntryBuilder();
	}
	
	
	/**
	 * A factory hook that builds one descriptor per attached port.
	 */
	@Override
	protected DtlsRecordList createDescriptor(AudioPort output)
	{
		return new DtlsRecordList(output);
	}
}

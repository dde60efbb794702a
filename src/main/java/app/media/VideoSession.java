package app.media;

import net.elnerel.rtp.RtpMapAttribute;

public class VideoSession
	extends MediaStream<ConnectionContext, ItemList, FrameContext, TrackList, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat, FormatList>
	implements FrameContext, FrameCodec<ConnectionContext, FrameContext, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat>, PipeConnector<ConnectionContext, FrameContext, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat>, ConnectionContext, Codec<ConnectionContext, FrameContext, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat>, FrameProcessor<ConnectionContext, FrameContext, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat>, VideoElement, Describable
{
	public VideoSession(RequestChain localMedia, PairCollections remoteMedia) {
		// Null media passes null track arrays, which skips adding outputs or inputs. getTracks()
		// must return a VideoTrackList.
		this((localMedia == null ? null : (VideoTrackList)localMedia.getTracks()), (remoteMedia != null ? (VideoTrackList)remoteMedia.getTracks() : null));

		this.setLocalMedia(localMedia);
		this.setRemoteMedia(remoteMedia);
	}

	@Override
	protected InputFormat createFromBuilder(RtpMapAttribute builder)
	{
		// Built from the rtpmap name, clock rate, encoding parameters and payload type.
		return this.createSessionFromParams(builder.getEncodingName(), builder.getClockRate(), builder.getEncodingParameters() , builder.getPayloadType());
	}
	
	@Override
	protected InputFormat createSessionFromParams(String codecName, int clockRate, String parameters, int payloadType)
	{
		// The parameters argument is not used. Every created format starts enabled with the given
		// payload type.
		InputFormat format = new InputFormat(codecName, clockRate);
		format.setPayloadType(payloadType);
		format.setEnabled(true);
		
		return format;
	}

	@Override
	protected TrackList wrapTrack(ConnectionContext track)
	{
		return new TrackList(track);
	}
	
	@Override
	protected FormatList createState()
	{
		return new FormatList();
	}
	
	@Override
	protected ItemList wrapRemoteTrack(FrameContext track)
	{
		return new ItemList(track);
	}

	public VideoSession(ConnectionContext[] localTracks, FrameContext[] remoteTracks) {
		// Defaults for video: RED FEC disabled and NACK negotiated.
		super(MediaType.Video, new QueueSettings());
		
		super.setRedFecPolicy(AudioState.Disabled);
		super.setNackPolicy(AudioMode.Negotiated);
		
		// Null arrays are skipped. An empty array adds no tracks.
		if (localTracks != null)
			super.addOutputs(localTracks);

		if (remoteTracks != null)
			super.addInputs(remoteTracks);
	}

	public VideoSession(ConnectionContext[] localTracks) {
		this(localTracks, null);
	}

	public VideoSession() {
		// Starts with no local tracks and no remote tracks.
		this(new ConnectionContext[0]);
	}

	public VideoSession(VideoTrackList localTrackList, VideoTrackList remoteSdp) {
		// Null lists pass null arrays, so only the non-null side gets tracks.
		this((localTrackList == null ? null : localTrackList.getLocalTracks()), (remoteSdp != null ? remoteSdp.getRemoteTracks() : null));

		this.setLocalSdp(localTrackList);
		this.setRemoteSdp(remoteSdp);

	}
	
	private void setLocalMedia(RequestChain x) {
	}
	
	private void setRemoteMedia(PairCollections x) {
	}

	private void setLocalSdp(VideoTrackList x) {
	}

	private void setRemoteSdp(VideoTrackList x) {
	}
}

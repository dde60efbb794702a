/*
 * Builds a video media stream whose inputs and outputs come from track arrays. Every constructor
 * funnels into the array constructor, which fixes the RED/FEC and NACK policies and adds whichever
 * track arrays are non-null. The media and SDP constructors first extract track arrays from their
 * arguments. The overridden factory methods turn RTP map attributes and codec details into active
 * InputFormat entries and wrap tracks in list and descriptor objects.
 */
package app.media;

import net.elnerel.rtp.RtpMapAttribute;

public class VideoSession
	extends MediaStream<ConnectionContext, ItemList, FrameContext, TrackList, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat, FormatList>
	implements FrameContext, FrameCodec<ConnectionContext, FrameContext, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat>, PipeConnector<ConnectionContext, FrameContext, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat>, ConnectionContext, Codec<ConnectionContext, FrameContext, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat>, FrameProcessor<ConnectionContext, FrameContext, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat>, VideoElement, Describable
{
	public VideoSession(RequestChain localMedia, PairCollections remoteMedia) {
		// Null media passes null track arrays, which skips adding outputs or inputs. getVideoTrack()
		// gives the first video track.
		this((localMedia == null ? null : localMedia.getVideoTrack()), (remoteMedia != null ? remoteMedia.getVideoTrack() : null));

		this.setLocalMedia(localMedia);
		this.setRemoteMedia(remoteMedia);
	}

	@Override
	protected InputFormat createFromBuilder(RtpMapAttribute builder)
	{
		// Passes the encoding name, clock rate, parameters and payload type straight to
		// buildEntry.
		return this.buildEntry(builder.getEncodingName(), builder.getClockRate(), builder.getEncodingParameters() , builder.getPayloadType());
	}
	
	@Override
	protected InputFormat buildEntry(String codecName, int clockRate, String parameters, int payloadType)
	{
		// Each format is created active and carries the given payload type.
		InputFormat format = new InputFormat(codecName, clockRate);
		format.setPayloadType(payloadType);
		format.setActive(true);
		
		return format;
	}

	@Override
	protected TrackList createWrapper(ConnectionContext track)
	{
		return new TrackList(track);
	}
	
	@Override
	protected FormatList createEmpty()
	{
		return new FormatList();
	}
	
	@Override
	protected ItemList createDescriptor(FrameContext track)
	{
		return new ItemList(track);
	}

	public VideoSession(ConnectionContext[] localTracks, FrameContext[] remoteTracks) {
		// These policies are the same for every session, whatever tracks are supplied.
		super(MediaType.Video, new QueueSettings());
		
		super.setRedFecPolicy(AudioState.Disabled);
		super.setNackPolicy(AudioMode.Negotiated);
		
		if (localTracks != null)
			super.addOutputs(localTracks);

		if (remoteTracks != null)
			super.addInputs(remoteTracks);
	}

	public VideoSession(ConnectionContext[] localTracks) {
		this(localTracks, null);
	}

	public VideoSession() {
		// An empty array, not null, is passed, so addOutputs still runs, with zero tracks.
		this(new ConnectionContext[0]);
	}

	public VideoSession(VideoTrackList localTrackList, VideoTrackList remoteSdp) {
		// A null argument yields a null array, so the matching outputs or inputs are skipped.
		this((localTrackList == null ? null : localTrackList.getOutputs()), (remoteSdp != null ? remoteSdp.getInputs() : null));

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

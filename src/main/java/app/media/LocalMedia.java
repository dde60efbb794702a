/*
 * Builds the local send pipeline: initialize creates one audio track and one video track and hands
 * them to addAudioTrack and addVideoTrack. Audio starts at createBaseBranch, may pass through the
 * source's echo canceller, then forks into up to three encoder branches ending in Opus, µ-law and
 * A-law packetizers. Video starts at createVideoBase and forks into an optional overlay plus up to
 * three encoder branches ending in VP8, H.264 and VP9 packetizers. Each encoder branch may also
 * feed a paused side source, which the listeners added at the end of initialize resume
 * selectively.
 */
package app.media;

import app.codec.alaw.AlawEncoder;
import app.codec.alaw.AlawPacketizer;
import f.d3.h264.H264Packetizer;
import app.codec.ulaw.UlawEncoder;
import app.codec.ulaw.UlawPacketizer;
import media.stream.encoding.Vp8Packetizer;
import f.d3.vp9.Vp9Packetizer;
import fm.icelink.opus.OpusPacketizer;
import java.util.ArrayList;

public abstract class LocalMedia extends RequestChain {

	/**
	 * Side sources registered by addAudioSource and addVideoSource, each paused when added; the
	 * disabled-change handlers resume only those the recorder has as inputs.
	 */
	private ArrayList<ScaledSource> audioSources;
	private ArrayList<VideoProcessor> videoSources;

	private ClockChannelConfig audioFormat;
	private ClockChannelConfig ulawFormat;
	private ClockChannelConfig alawFormat;

	private SessionConfig source;
	private boolean disabled;
	private LatencyPipeline primaryEncoder;
	private AbstractSink audioBranch;
	private AbstractSink secondaryBranch;
	private AbstractSink tertiaryBranch;
	private boolean passthrough;
	private OverlayVideoProcessor overlay;
	private LatencyPipeline firstEffect;
	private LatencyPipeline secondEffect;

	public LocalMedia(boolean disabled, boolean passthrough, SessionConfig source) {
		this.audioFormat = new ClockChannelConfig(48000, 2);
		this.ulawFormat = new ClockChannelConfig(8000, 1);
		this.alawFormat = new ClockChannelConfig(8000, 1);

		this.audioSources = new ArrayList<ScaledSource>();
		this.videoSources = new ArrayList<VideoProcessor>();

		this.setDisabled(disabled);
		this.setPassthrough(passthrough);
		this.setSource(source);
	}

	/**
	 * Asks the subclass for a side source matching a video encoder's output format; null means the
	 * branch gets none, otherwise the source starts paused and is tracked for
	 * handleVideoDisabledChange.
	 */
	private VideoProcessor addVideoSource(InputFormat inputInfo) {
		VideoProcessor videoProcessor = createVideoSource(inputInfo);
		if (videoProcessor != null) {
			videoProcessor.setPaused(true);
			this.videoSources.add(videoProcessor);
		}

		return videoProcessor;
	}

	private void setSource(SessionConfig value) {
		this.source = value;
	}

	private void setDisabled(boolean value) {
		this.disabled = value;
	}

	private void setPrimaryEncoder(LatencyPipeline value) {
		this.primaryEncoder = value;
	}

	private void setAudioBranch(AbstractSink value) {
		this.audioBranch = value;
	}

	private void setSecondaryBranch(AbstractSink value) {
		this.secondaryBranch = value;
	}

	private void setTertiaryBranch(AbstractSink value) {
		this.tertiaryBranch = value;
	}

	private void setPassthrough(boolean value) {
		this.passthrough = value;
	}

	private void setOverlay(OverlayVideoProcessor value) {
		this.overlay = value;
	}

	private void setFirstEffect(LatencyPipeline value) {
		this.firstEffect = value;
	}

	private void setSecondEffect(LatencyPipeline value) {
		this.secondEffect = value;
	}

	private void handleVideoDisabledChange(Codec2 recorderSource) {
		// Does nothing while video is off in the base class or the recorder is empty; otherwise
		// each side source is paused unless the recorder has it as an input, e.g. with sources A
		// and B and only A as input, A runs and B stays paused.
		if (super.isVideoEnabled() && !recorderSource.isEmpty()) {
			for (VideoProcessor videoProcessor : this.videoSources) {
				videoProcessor.setPaused(!recorderSource.hasInput(videoProcessor));
			}
		}
	}

	private void handleAudioDisabledChange(AbstractGainStage recorderSource) {
		// Same guard and pause rule as handleVideoDisabledChange, applied to the audio side
		// sources.
		if (super.isAudioEnabled() && !recorderSource.isEmpty()) {
			for (ScaledSource audioProcessor : this.audioSources) {
				audioProcessor.setPaused(!recorderSource.hasInput(audioProcessor));
			}
		}
	}

	/**
	 * Builds a converter from the encoder's input format, then the encoder; with no side source
	 * the packetizer follows the encoder directly, otherwise the encoder's output forks into the
	 * side source and the packetizer.
	 */
	private AudioTrack2 buildAudioBranch(AbstractSink audioBranch, AudioFilter packetizer) {
		Chain<AudioStage, DtlsRecordList, AudioPort, AudioSourceAdapter,
				MediaEndpoint, AudioSource2, ScaledSource, AbstractGainStage, AudioTrack2,
				AudioBranch, AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat>
				audioTrack =
				new AudioTrack2(new SoundConverter(audioBranch.getInputFormatInfo()));
		audioTrack.append(audioBranch);
		AudioTrack2 result = (AudioTrack2) audioTrack;

		ScaledSource audioProcessor = addAudioSource(audioBranch.getOutputFormat());
		if (audioProcessor == null) {
			result.append(packetizer);
			return result;
		}

		result.fork(new AudioTrack2[]
						 {
								 new AudioTrack2(audioProcessor),
								 new AudioTrack2(packetizer)
						 }
		);

		return result;
	}

	/**
	 * Same shape as buildAudioBranch: a createVideoProcessor stage from the encoder's input
	 * format, the encoder, then either the packetizer alone or a fork into the side source and the
	 * packetizer.
	 */
	private VideoTrackList buildVideoBranch(LatencyPipeline videoBranch, VideoPacketizer packetizer) {
		Chain<ConnectionContext, ItemList, FrameContext, TrackList,
				VideoElement, AudioSource, VideoProcessor, Codec2, VideoTrackList,
				VideoBranch, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat>
				videoTrack = new VideoTrackList(createVideoProcessor(videoBranch.getInputFormat()));

		videoTrack.append(videoBranch);
		VideoTrackList result = (VideoTrackList) videoTrack;

		VideoProcessor videoProcessor = addVideoSource(videoBranch.getOutputFormat());
		if (videoProcessor == null) {
			result.append(packetizer);
			return result;
		}

		result.fork(new VideoTrackList[]
								 {
										 new VideoTrackList(videoProcessor),
										 new VideoTrackList(packetizer)
								 }
		);

		return result;
	}

	/**
	 * Audio counterpart of addVideoSource: null means no side source, otherwise it is paused and
	 * kept in audioSources.
	 */
	private ScaledSource addAudioSource(MediaFormat inputInfo) {
		ScaledSource audioProcessor = createAudioSource(inputInfo);
		if (audioProcessor != null) {
			audioProcessor.setPaused(true);
			this.audioSources.add(audioProcessor);
		}
		return audioProcessor;
	}

	public AbstractSink getSecondaryBranch() {
		return this.secondaryBranch;
	}

	public AbstractSink getTertiaryBranch() {
		return this.tertiaryBranch;
	}

	public boolean isPassthrough() {
		return this.passthrough;
	}

	public OverlayVideoProcessor getOverlay() {
		return this.overlay;
	}

	public LatencyPipeline getFirstEffect() {
		return this.firstEffect;
	}

	public LatencyPipeline getSecondEffect() {
		return this.secondEffect;
	}

	public void initialize() {
		try {
			
			AudioTrack2 audioTrack;
			
			// A disabled instance still registers an empty audio track but creates no encoders, so
			// the audio branch getters stay null and no audio side sources exist.
			if (this.isDisabled()) {
				audioTrack = new AudioTrack2();
			} else {
				audioTrack = new AudioTrack2(createBaseBranch(this.audioFormat));
				// Since disabled is false here, this only tests for a missing source; with one, a
				// converter built from the echo canceller's output format info and then the echo
				// canceller precede the fork.
				if (!this.isUnavailable()) {
					audioTrack.append(
							new SoundConverter(this.getSource().getEchoCanceller().getOutputFormatInfo()));
					audioTrack.append(this.getSource().getEchoCanceller());
				}

				ArrayList<AudioTrack2> audioChildren = new ArrayList<AudioTrack2>(); ;

				// Each encoder factory may return null to drop its branch; children are added in
				// the order Opus, µ-law, A-law.
				this.setAudioBranch(createPrimaryProcessor(this.audioFormat));
				if (this.getAudioBranch() != null) {
					audioChildren.add(buildAudioBranch(getAudioBranch(), new OpusPacketizer(this.getAudioBranch().getOutputFormatInfo())));
				}

				this.setTertiaryBranch(createTertiaryProcessor(this.ulawFormat));
				if (this.getTertiaryBranch() != null) {
					audioChildren.add(buildAudioBranch(getTertiaryBranch(), new UlawPacketizer(this.getTertiaryBranch().getOutputFormatInfo())));
				}

				this.setSecondaryBranch(createSecondaryProcessor(this.alawFormat));
				if (this.getSecondaryBranch() != null) {
					audioChildren.add(buildAudioBranch(getSecondaryBranch(), new AlawPacketizer(this.getSecondaryBranch().getOutputFormatInfo())));
				}

				// With no children the audio track ends after the base stage and any echo
				// canceller.
				if (ListUtils.size(audioChildren) > 0) {
					audioTrack.fork(audioChildren.toArray(new AudioTrack2[0]));
				}
			}

			this.addAudioTrack(audioTrack);

			VideoTrackList videoTrack;
			// Passthrough registers an empty video track and leaves the overlay and video encoder
			// getters null.
			if (this.isPassthrough())
			{
				videoTrack = new VideoTrackList();
			}
			else
			{
				videoTrack = new VideoTrackList(createVideoBase());

				ArrayList<VideoTrackList> videoChildren = new ArrayList<>();

				this.setOverlay(createOverlay());
				// The overlay child is a converter from the overlay's input format followed by the
				// overlay, with no packetizer and no side source.
				if (this.getOverlay() != null)
				{
					Chain<ConnectionContext, ItemList, FrameContext, TrackList,
							VideoElement, AudioSource, VideoProcessor, Codec2, VideoTrackList,
							VideoBranch, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat>
							overlay = new VideoTrackList(createVideoProcessor(
							this.getOverlay().getInputFormat()));
					overlay.append(this.getOverlay());

					videoChildren.add((VideoTrackList) overlay);
				}

				this.setFirstEffect(this.createFirstEffect());
				if (this.getFirstEffect() != null)
				{
					videoChildren.add(buildVideoBranch(getFirstEffect(), new Vp8Packetizer()));
				}

				this.setPrimaryEncoder(this.createPrimaryEncoder());
				if (this.getPrimaryEncoder() != null)
				{
					videoChildren.add(buildVideoBranch(getPrimaryEncoder(), new H264Packetizer()));
				}

				this.setSecondEffect(this.createSecondEffect());
				if (this.getSecondEffect() != null)
				{
					videoChildren.add(buildVideoBranch(getSecondEffect(), new Vp9Packetizer()));
				}

				if (ListUtils.size(videoChildren) > 0) {
					videoTrack.fork(videoChildren.toArray(new VideoTrackList[0]));
				}
			}

			this.addVideoTrack(videoTrack);

			// Listeners are attached only after both tracks are built, so the source lists already
			// hold every side source; a source whose output tryCast yields null gets no listener.
			for (ScaledSource audioSource : this.audioSources)
			{
				// Attach event for when the audio is disabled.
				AbstractGainStage recorderSource = (AbstractGainStage) Equality.tryCast(audioSource.takeOutput(), AbstractGainStage.class);
				if (recorderSource != null) {
					recorderSource.addPipeListener(
							new KeyedListener<AbstractGainStage>() {
								@Override
								public void invoke(AbstractGainStage recorderSource) {
									handleAudioDisabledChange(recorderSource);
								}

								@Override
								public String getKey() {
									return "fm.icelink.RtcLocalMedia<TView>.audioRecorderSource_OnDisabledChange";
								}
							}
					);
				}
			}

			for (VideoProcessor videoSource : this.videoSources)
			{
				// Attach event for when the video is disabled.
				Codec2 recorderSource = (Codec2) Equality.tryCast(videoSource.takeOutput(), Codec2.class);
				if (recorderSource != null) {
					recorderSource.addPipeListener(
							new KeyedListener<Codec2>() {
								@Override
								public void invoke(Codec2 recorderSource) {
									handleVideoDisabledChange(recorderSource);
								}

								@Override
								public String getKey() {
									return "fm.icelink.RtcLocalMedia<TView>.videoRecorderSource_OnDisabledChange";
								}
							}
					);
				}
			}
		}
		catch (Exception ex)
		{
			// Failures are logged and rethrown unchecked; anything registered before the failure,
			// such as the audio track when video setup fails, stays in place.
			SctpLog.error("Error initializing local media.", ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Default A-law and µ-law encoders; an override returning null drops that branch in
	 * initialize.
	 */
	protected AbstractSink createSecondaryProcessor(ClockChannelConfig alawFormat) {
		return new AlawEncoder(alawFormat);
	}

	protected AbstractSink createTertiaryProcessor(ClockChannelConfig ulawFormat) {
		return new UlawEncoder(ulawFormat);
	}

	public SessionConfig getSource() {
		return this.source;
	}

	public boolean isUnavailable() {
		return (this.getSource() == null) || this.isDisabled();
	}

	public boolean isDisabled() {
		return this.disabled;
	}

	public LatencyPipeline getPrimaryEncoder() {
		return this.primaryEncoder;
	}

	public AbstractSink getAudioBranch() {
		return this.audioBranch;
	}

	public abstract Object getView();

	/**
	 * Called by initialize in this order, skipping audio ones when disabled and video ones when
	 * passthrough: createBaseBranch, createPrimaryProcessor, createTertiaryProcessor,
	 * createSecondaryProcessor, createVideoBase, createOverlay, createFirstEffect,
	 * createPrimaryEncoder, createSecondEffect, with the side source and converter factories
	 * called as each branch is built.
	 */
	protected abstract AudioSource2 createBaseBranch(ClockChannelConfig audioFormat);

	protected abstract ScaledSource createAudioSource(MediaFormat value);

	protected abstract Codec2 createVideoProcessor(InputFormat value);

	protected abstract VideoProcessor createVideoSource(InputFormat value);

	protected abstract AudioSource createVideoBase();

	protected abstract LatencyPipeline createPrimaryEncoder();

	protected abstract AbstractSink createPrimaryProcessor(ClockChannelConfig audioFormat);

	protected abstract LatencyPipeline createFirstEffect();

	protected abstract LatencyPipeline createSecondEffect();

	protected abstract OverlayVideoProcessor createOverlay();
}

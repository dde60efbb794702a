/*
 * Builds the receive pipelines of a remote media session from parts supplied by subclass factory
 * methods. initialize registers one audio track and one video track. Unless the session is local,
 * the audio track forks into Opus, u-law and A-law branches. Unless it is active, the video track
 * forks into VP8, H.264 and VP9 branches that feed an encoder profile. A factory returning null
 * drops its branch. Each branch can also fork to a sink, and sinks are kept in lists so
 * closeTracks, which needs initialize to have run, can dispose them.
 */
package app.media;

import java.util.ArrayList;
import app.codec.alaw.AlawDecoder;
import app.codec.alaw.AlawDepacketizer;
import app.codec.ulaw.UlawDecoder;
import app.codec.ulaw.UlawDepacketizer;
import media.stream.encoding.Vp8Depacketizer;
import f.d3.h264.H264Depacketizer;
import f.d3.vp9.Vp9Depacketizer;

public abstract class RemoteMediaSession extends PairCollections {

    private OverlayVideoProcessor encoderProfile;
    private VideoDecoder primaryDecoder;
    private VideoDecoder secondaryDecoder;
    private VideoDecoder videoDecoder;
    private Filter audioFilter;
    private Filter secondaryFilter;
    private Filter ulawFilter;
    private SessionConfig config;
    private boolean local;
    private boolean active;
    private ClockChannelConfig opusFormat;
    private ClockChannelConfig ulawFormat;
    private ClockChannelConfig alawFormat;
    private ArrayList<ScaledSource> audioSinks;
    private ArrayList<VideoProcessor> videoSinks;

    /**
     * The format configs and sink lists are set up before the flags and config. Nothing is built
     * until initialize runs.
     */
    public RemoteMediaSession(boolean local, boolean active, SessionConfig config) {
        super();

        // Clock rate and channel count handed to the audio filter factories: 48000 and 2 for Opus,
        // and 8000 and 1 for both u-law and A-law.
        this.opusFormat = new ClockChannelConfig(48000, 2);
        this.ulawFormat = new ClockChannelConfig(8000, 1);
        this.alawFormat = new ClockChannelConfig(8000, 1);
        this.audioSinks = new ArrayList<ScaledSource>();
        this.videoSinks = new ArrayList<VideoProcessor>();

        this.setLocal(local);
        this.setActive(active);
        this.setConfig(config);
    }

    private void setPrimaryDecoder(VideoDecoder value) {
        this.primaryDecoder = value;
    }

    private void setSecondaryDecoder(VideoDecoder value) {
        this.secondaryDecoder = value;
    }


    /**
     * Returns the audio graph for one codec: the depacketizer, then the filter and an output
     * processor, with an optional sink branch.
     */
    private AudioTrack2 createAudioChain(Filter filter, ConfigurableBase depacketizer) {
        AudioTrack2 audioChain = null;
        MediaEndpoint branchProcessor = null;
        ScaledSource branchSource = null;

        audioChain = new AudioTrack2(depacketizer);

        // A local session, or one without config, gets a subclass audio source built on the
        // filter's format. Otherwise, a converter fed by the config's output mixer ends the
        // branch.
        if (this.isUnset()) {
            branchProcessor = this.createAudioSource(filter.getFormat());
        }
        else {
            //Converter driven by the session settings and clock.
            branchProcessor = new SoundConverter(this.getConfig().getFormat());
            AudioMixer outputMixer = this.getConfig().getOutputMixer();
            ((SoundConverter)branchProcessor).addInput(outputMixer);
        }

        // The sink is asked for the depacketizer's output format, so it sees data as it leaves the
        // depacketizer, ahead of the filter.
        branchSource = this.addAudioSink(depacketizer.getOutputFormat());

        //No sink was created: chain the filter and processor directly.
        if (branchSource == null) {
            audioChain.append(filter);

            audioChain.append(branchProcessor);

            return audioChain;
        }
        else {
            //Branch feeding the sink
            AudioTrack2 branchSinkGraph = new AudioTrack2(branchSource);
            //Branch feeding the filter and then the processor
            AudioTrack2 branchGraph = new AudioTrack2(filter);
            branchGraph.append(branchProcessor);

            // With a sink, the chain forks into two branches: the sink first, then the filter
            // followed by the processor.
            audioChain.fork(new AudioTrack2[] {
                    branchSinkGraph,
                    branchGraph
            });

            return audioChain;
        }
    }

    private VideoTrackList createVideoChain(VideoDecoder filter, Codec2 depacketizer) {
        VideoTrackList videoChain = null;
        VideoProcessor branchProcessor = null;

        videoChain = new VideoTrackList(depacketizer);
        // As for audio, a sink gets the depacketizer's output format. When one is present, the
        // chain forks to the sink and to the decoder.
        branchProcessor = this.addVideoSink(depacketizer.getOutputFormat());

        //No sink was created: chain the decoder directly.
        if (branchProcessor == null) {
            videoChain.append(filter);

            return videoChain;
        }
        else {
            //Branch feeding the sink.
            VideoTrackList branchGraph = new VideoTrackList(branchProcessor);
            //Branch feeding the decoder.
            VideoTrackList branchInput = new VideoTrackList(filter);

            videoChain.fork(new VideoTrackList[] {
                    branchGraph,
                    branchInput
            });

            return videoChain;
        }
    }

    /**
     * Sinks are activated and tracked here so closeTracks can dispose them; null means no sink for
     * this format.
     */
    private ScaledSource addAudioSink(MediaFormat format) {
        ScaledSource branchSource = this.createAudioSink(format);

        if (branchSource != null) {
            branchSource.setPaused(false);
            this.audioSinks.add(branchSource);
        }

        return branchSource;
    }

    private VideoProcessor addVideoSink(InputFormat format) {
        VideoProcessor branch = this.createVideoSink(format);

        if (branch != null) {
            branch.setPaused(false);
            this.videoSinks.add(branch);
        }

        return branch;
    }

    private void setConfig(SessionConfig value) {
        this.config = value;
    }

    private void setLocal(boolean value) {
        this.local = value;
    }

    private void setVideoDecoder(VideoDecoder value) {
        this.videoDecoder = value;
    }

    private void setAudioFilter(Filter value) {
        this.audioFilter = value;
    }

    private void setSecondaryFilter(Filter value) {
        this.secondaryFilter = value;
    }

    private void setUlawFilter(Filter value) {
        this.ulawFilter = value;
    }

    private void setActive(boolean value) {
        this.active = value;
    }

    private void setEncoderProfile(OverlayVideoProcessor value) {
        this.encoderProfile = value;
    }

    @Override
    public void closeTracks() {
        // Stages get the output mixer as input only when a config exists and the session is not
        // local. This assumes initialize has already set an audio chain.
        if (!this.isUnset()) {
            // Only the first audio track is rewired. initialize adds exactly one, so this is the
            // root audio chain.
            for (AudioStage stage: super.getAudioTracks()[0].getOutputs()) {
                stage.addInput(this.getConfig().getOutputMixer());
            }
        }

        for (ScaledSource branchSource: this.audioSinks) {
            branchSource.dispose();
        }

        for (VideoProcessor processor: this.videoSinks) {
            processor.dispose();
        }

        // Base teardown runs only after all tracked sinks are disposed.
        super.closeTracks();
    }

    /**
     * Overridable factories that default to the A-law and u-law decoders. An override that returns
     * null leaves that audio branch out of initialize.
     */
    protected Filter newAlawFilter(ClockChannelConfig channelConfig) {
        return new AlawDecoder(channelConfig);
    }

    protected Filter newUlawFilter(ClockChannelConfig channelConfig) {
        return new UlawDecoder(channelConfig);
    }

    public SessionConfig getConfig() {
        return this.config;
    }

    /**
     * True when there is no config or the session is local. It selects the audio source path in
     * createAudioChain and skips mixer wiring in closeTracks.
     */
    public boolean isUnset() {
        return this.getConfig() == null || this.isLocal();
    }

    public boolean isLocal() {
        return this.local;
    }

    public VideoDecoder getVideoDecoder() {
        return this.videoDecoder;
    }

    public Filter getAudioFilter() {
        return this.audioFilter;
    }

    public Filter getSecondaryFilter() {
        return this.secondaryFilter;
    }

    public Filter getUlawFilter() {
        return this.ulawFilter;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Returns the encoder profile's source, or null before a profile exists or when the session is
     * active.
     */
    public Object getStatus() {
        return this.getEncoderProfile() == null ? null : this.getEncoderProfile().getSource();
    }

    public OverlayVideoProcessor getEncoderProfile() {
        return this.encoderProfile;
    }

    public VideoDecoder getPrimaryDecoder() {
        return this.primaryDecoder;
    }

    public VideoDecoder getSecondaryDecoder() {
        return this.secondaryDecoder;
    }

    public void initialize() {
        try {
            AudioTrack2 audioChain = null;

            // A local session gets an audio track with no branches, and no filters are created.
            if (this.isLocal()) {
                audioChain = new AudioTrack2();
            }
            else {
                audioChain = new AudioTrack2();
                ArrayList<AudioTrack2> graphs = new ArrayList<AudioTrack2>();

                // Each audio branch is built only when its filter factory returns non-null.
                // Branches keep the order Opus, u-law, A-law.
                this.setAudioFilter(this.createAudioFilter(this.opusFormat));

                if (this.getAudioFilter() != null) {
                    // Each depacketizer is built from its filter's input format info, so both ends
                    // of the branch use the format the filter expects.
                    graphs.add(this.createAudioChain(this.getAudioFilter(), new fm.icelink.opus.OpusDepacketizer(this.getAudioFilter().getInputFormatInfo())));
                }

                this.setUlawFilter(this.newUlawFilter(this.ulawFormat));

                if (this.getUlawFilter() != null) {
                    graphs.add(this.createAudioChain(this.getUlawFilter(), new UlawDepacketizer(this.getUlawFilter().getInputFormatInfo())));
                }

                this.setSecondaryFilter(this.newAlawFilter(this.alawFormat));

                if (this.getSecondaryFilter() != null) {
                    graphs.add(this.createAudioChain(this.getSecondaryFilter(), new AlawDepacketizer(this.getSecondaryFilter().getInputFormatInfo())));
                }

                // The root forks only when some branch exists; otherwise the bare track is still
                // added below.
                if (ListUtils.size(graphs) > 0) {
                    audioChain.fork(graphs.toArray(new AudioTrack2[0]));
                }
            }

            this.addAudioTrack(audioChain);

            VideoTrackList videoChain = null;

            // An active session gets a bare video track. No decoders, sinks or encoder profile are
            // created, so getEncoderProfile stays null.
            if (this.isActive()) {
                videoChain = new VideoTrackList();
            }
            else {
                videoChain = new VideoTrackList();
                ArrayList<VideoTrackList> graphs = new ArrayList<VideoTrackList>();

                // The profile is created before the decoders because each decoder branch appends a
                // codec built from the profile's input format.
                this.setEncoderProfile(this.createEncoderProfile());

                this.setPrimaryDecoder(this.createPrimaryDecoder());

                if (this.getPrimaryDecoder() != null) {
                    // The primary decoder is paired with VP8, the plain video decoder with H.264,
                    // and the secondary decoder with VP9.
                    VideoTrackList videoProcessor = this.createVideoChain(this.getPrimaryDecoder(), new Vp8Depacketizer());
                    videoProcessor.append(this.createCodec(this.getEncoderProfile().getInputFormat()));

                    graphs.add(videoProcessor);
                }

                this.setVideoDecoder( this.createVideoDecoder());

                if (this.getVideoDecoder() != null) {
                    VideoTrackList videoProcessor = this.createVideoChain(this.getVideoDecoder(), new H264Depacketizer());
                    // Every decoder branch ends in its own codec for the profile's input format.
                    videoProcessor.append(this.createCodec(this.getEncoderProfile().getInputFormat()));

                    graphs.add(videoProcessor);
                }

                this.setSecondaryDecoder(this.createSecondaryDecoder());
                if (this.getSecondaryDecoder() != null) {
                    VideoTrackList videoProcessor = this.createVideoChain(this.getSecondaryDecoder(), new Vp9Depacketizer());
                    videoProcessor.append(this.createCodec(this.getEncoderProfile().getInputFormat()));

                    graphs.add(videoProcessor);
                }

                if (ListUtils.size(graphs) > 0) {
                    videoChain.fork(graphs.toArray(new VideoTrackList[0]));
                }

                // After the fork, the root gets one more codec for the profile's input format,
                // then the profile itself as the last stage.
                if (this.getEncoderProfile() != null) {
                    videoChain.append(this.createCodec(this.getEncoderProfile().getInputFormat()));
                    videoChain.append(this.getEncoderProfile());
                }
            }

            this.addVideoTrack(videoChain);
        }
        catch (Exception e) {
            SctpLog.error("Error occured while initializing remote media.", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Subclass hooks. A null from createAudioSink or createVideoSink means no sink, and a null
     * filter or decoder omits its branch.
     */
    protected abstract ScaledSource createAudioSink(MediaFormat inputFormat);

    protected abstract ScaledSource createAudioSource(ClockChannelConfig channelConfig);

    protected abstract VideoDecoder createVideoDecoder();

    protected abstract Codec2 createCodec(InputFormat inputFormat);

    protected abstract Filter createAudioFilter(ClockChannelConfig channelConfig);

    protected abstract VideoProcessor createVideoSink(InputFormat inputFormat);

    protected abstract OverlayVideoProcessor createEncoderProfile();

    protected abstract VideoDecoder createPrimaryDecoder();

    protected abstract VideoDecoder createSecondaryDecoder();


}

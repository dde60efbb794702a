/*
 * Plugs concrete media components into LocalMedia's factory hooks. It uses Opus for audio, VP8 as
 * the first video encoder, OpenH264 only when requested, and an image converter for each input
 * format. The audio source branch is built from the stored context. Subclasses fix the view type
 * TView.
 */
package com.raldafen.connectsdk.frozenmountain;

import android.content.Context;

import app.media.SessionConfig;
import app.media.LocalMedia;
import app.media.LatencyPipeline;
import app.media.ClockChannelConfig;
import app.media.InputFormat;
import app.media.AbstractSink;
import app.media.MediaFormat;
import app.media.Codec2;
import app.media.VideoProcessor;
import app.media.ScaledSource;
import app.media.AudioSource2;

import fm.icelink.openh264.OpenH264Encoder;
import fm.icelink.opus.OpusEncoder;
import fm.icelink.yuv.ImageConverter;
import media.stream.encoding.Vp8Encoder;

/**
 * Context is kept for createBaseBranch. createPrimaryEncoder gives OpenH264 only when requested.
 * createAudioSource, createVideoSource and createSecondEffect always return null.
 */
abstract class MediaPipelineFactory<TView> extends LocalMedia {

    protected Context context;
    private boolean useOpenH264;

    /**
     * audioFactory goes straight to the superclass. VideoRoomSession passes null here on x86
     * devices, where no AudioMediaFactory is created.
     */
    MediaPipelineFactory(Context context, boolean useOpenH264, boolean renders,
                         boolean enableHardwareAcceleration, SessionConfig audioFactory) {
        super(renders, enableHardwareAcceleration, audioFactory);
        this.useOpenH264 = useOpenH264;
        this.context = context;
    }

    @Override
    protected AudioSource2 createBaseBranch(ClockChannelConfig clockChannel) {
        return new f.d3.oh.a(context, clockChannel);
    }

    @Override
    protected LatencyPipeline createPrimaryEncoder() {
        if (useOpenH264) {
            return new OpenH264Encoder();
        } else {
            return null;
        }
    }

    @Override
    protected Codec2 createVideoProcessor(InputFormat inputFormat) {
        // A new converter is built for each input format requested.
        Codec2 videoProcessor = new ImageConverter(inputFormat);
        return videoProcessor;
    }

    @Override
    protected AbstractSink createPrimaryProcessor(ClockChannelConfig clockChannel) {
        // The Opus encoder is built for the clock rate and channel count passed in by LocalMedia.
        return new OpusEncoder(clockChannel);
    }

    @Override
    protected LatencyPipeline createFirstEffect() {
        // VP8 is always offered, whatever the OpenH264 flag says.
        return new Vp8Encoder();
    }

    @Override
    protected ScaledSource createAudioSource(MediaFormat format) {
        return null;
    }

    @Override
    protected VideoProcessor createVideoSource(InputFormat firstInputFormat) {
        return null;
    }

    @Override
    protected LatencyPipeline createSecondEffect() {
        return null;
    }
}

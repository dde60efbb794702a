/*
 * Supplies the parts of a remote media session: a VP8 primary decoder, an OpenH264 decoder when
 * useH264 is set, an Opus audio filter, an image-converter codec, a g_2 built from the stored
 * context, and a b_2 audio source. Every factory method builds a new object on each call. The
 * constructor stores its own fields before calling initialize, so these factories see them set.
 */
package com.raldafen.connectsdk.frozenmountain;

import android.content.Context;
import android.widget.FrameLayout;

import app.media.SessionConfig;
import app.media.RemoteMediaSession;
import app.media.VideoDecoder;
import app.media.ClockChannelConfig;
import app.media.InputFormat;
import f.d3.oh.g_2;
import app.media.Filter;
import app.media.MediaFormat;
import app.media.Codec2;
import app.media.VideoProcessor;
import app.media.ScaledSource;
import app.media.OverlayVideoProcessor;

import fm.icelink.openh264.OpenH264Decoder;
import fm.icelink.opus.OpusDecoder;
import fm.icelink.yuv.ImageConverter;
import media.stream.encoding.Vp8Decoder;

/**
 * Supplies the session's components. createAudioSink, createVideoSink and createSecondaryDecoder
 * always return null, and createVideoDecoder returns null unless useH264 is set.
 */
class VideoCallSession extends RemoteMediaSession {

  private Context context;
  private boolean useH264;

  VideoCallSession(
      Context context,
      boolean useH264,
      boolean active,
      boolean connected,
      SessionConfig session) {
    super(active, connected, session);
    this.context = context;
    this.useH264 = useH264;
    // initialize runs only after context and useH264 are assigned; createEncoderProfile reads
    // context and createVideoDecoder reads useH264.
    super.initialize();
  }

  /**
   * The ClockChannelConfig given here goes straight into the new b_2.
   */
  @Override protected ScaledSource createAudioSource(ClockChannelConfig object) {
    return new f.d3.oh.b_2(object);
  }

  /**
   * Setting useH264 only adds this decoder; createPrimaryDecoder returns a VP8 decoder either way.
   */
  @Override protected VideoDecoder createVideoDecoder() {
    if (useH264) {
      return new OpenH264Decoder();
    }
    return null;
  }

  /**
   * The converter is built from whatever InputFormat the caller passes in.
   */
  @Override protected Codec2 createCodec(InputFormat config) {
    return new ImageConverter(config);
  }

  /**
   * Audio filtering is an Opus decoder built from the given clock and channel config.
   */
  @Override protected Filter createAudioFilter(ClockChannelConfig config) {
    return new OpusDecoder(config);
  }

  @Override protected OverlayVideoProcessor createEncoderProfile() {
    return new g_2(context);
  }

  @Override protected VideoDecoder createPrimaryDecoder() {
    return new Vp8Decoder();
  }

  @Override protected ScaledSource createAudioSink(MediaFormat source) {
    return null;
  }

  @Override protected VideoProcessor createVideoSink(InputFormat config) {
    return null;
  }

  @Override protected VideoDecoder createSecondaryDecoder() {
    return null;
  }
}

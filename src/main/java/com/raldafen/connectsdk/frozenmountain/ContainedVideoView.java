package com.raldafen.connectsdk.frozenmountain;

import android.content.Context;
import android.view.View;

import app.media.SessionConfig;
import app.media.VideoFormat;
import f.d3.oh.c_2;
import f.d3.oh.d_2;
import app.media.ScaleMode;
import app.media.AudioSource;
import app.media.OverlayVideoProcessor;

/**
 * View-producing pipeline that draws into a c_2 created with ScaleMode.Contain. createOverlay
 * always returns null here.
 */
class ContainedVideoView extends MediaPipelineFactory<View> {

  private final c_2 surface;
  private final VideoFormat frameConfig;

  ContainedVideoView(
      Context context,
      boolean hasAudioMute,
      boolean isCanonical,
      boolean isH264,
      SessionConfig session,
      int width,
      int height,
      int frameRate) {
    super(context, hasAudioMute, isCanonical, isH264, session);
    this.context = context;
    // Width, height and frame rate are bundled once, and every d_2 built by createVideoBase shares
    // that bundle.
    this.frameConfig = new VideoFormat(width, height, frameRate);
    this.surface = new c_2(context, ScaleMode.Contain);
    // initialize is called last, after surface and frameConfig are both assigned, and
    // createVideoBase reads both of them.
    super.initialize();
  }

  @Override public View getView() {
    return surface.j();
  }

  @Override protected AudioSource createVideoBase() {
    return new d_2(this.surface, this.frameConfig);
  }

  @Override protected OverlayVideoProcessor createOverlay() {
    return null;
  }
}

package com.raldafen.connectsdk.frozenmountain;

import android.content.Context;
import android.view.View;

import app.media.b_2;
import app.media.kg;
import f.d3.oh.c_2;
import f.d3.oh.d_2;
import app.media.v7;
import app.media.vg;
import app.media.yg;

/**
 * View-producing pipeline that draws into a c_2 created with v7.Contain. r0 always returns null
 * here.
 */
class ContainedVideoView extends MediaPipelineFactory<View> {

  private final c_2 surface;
  private final kg frameConfig;

  ContainedVideoView(
      Context context,
      boolean hasAudioMute,
      boolean isCanonical,
      boolean isH264,
      b_2 session,
      int width,
      int height,
      int frameRate) {
    super(context, hasAudioMute, isCanonical, isH264, session);
    this.context = context;
    // Width, height and frame rate are bundled once, and every d_2 built by p0 shares that bundle.
    this.frameConfig = new kg(width, height, frameRate);
    this.surface = new c_2(context, v7.Contain);
    // I0 is called last, after surface and frameConfig are both assigned, and p0 reads both of
    // them.
    super.I0();
  }

  @Override public View getView() {
    return surface.j();
  }

  @Override protected vg p0() {
    return new d_2(this.surface, this.frameConfig);
  }

  @Override protected yg<View> r0() {
    return null;
  }
}

package com.raldafen.connectsdk.frozenmountain;

import android.content.Context;
import android.widget.FrameLayout;

import app.media.b_2;
import app.media.lb;
import app.media.lg;
import app.media.o0;
import app.media.og;
import f.d3.oh.g_2;
import app.media.p0;
import app.media.s0;
import app.media.tg;
import app.media.ug;
import app.media.y0;
import app.media.yg;

/**
 * Supplies the session's components. Q, Y and c0 always return null, and T returns null unless
 * useH264 is set.
 */
class VideoCallSession extends lb<FrameLayout> {

  private Context context;
  private boolean useH264;

  VideoCallSession(
      Context context,
      boolean useH264,
      boolean active,
      boolean connected,
      b_2 session) {
    super(active, connected, session);
    this.context = context;
    this.useH264 = useH264;
    // r0 runs only after context and useH264 are assigned; a0 reads context and T reads useH264.
    super.r0();
  }

  @Override protected y0 R(o0 object) {
    return new f.d3.oh.b_2(object);
  }

  @Override protected lg T() {
    // The openh264 component is created only when useH264 is true.
    if (useH264) {
      return new fm.icelink.openh264.a();
    }
    return null;
  }

  @Override protected tg U(og config) {
    return new fm.icelink.yuv.a(config);
  }

  @Override protected p0 V(o0 config) {
    return new fm.icelink.opus.a(config);
  }

  @Override protected yg<FrameLayout> a0() {
    return new g_2(context);
  }

  @Override protected lg b0() {
    return new f.d3.wh.a();
  }

  @Override protected y0 Q(s0 source) {
    return null;
  }

  @Override protected ug Y(og config) {
    return null;
  }

  @Override protected lg c0() {
    return null;
  }
}

package com.raldafen.connectsdk.frozenmountain;

import android.content.Context;

import app.media.b_2;
import app.media.kb;
import app.media.ng;
import app.media.o0;
import app.media.og;
import app.media.r0;
import app.media.s0;
import app.media.tg;
import app.media.ug;
import app.media.y0;
import app.media.z0;

import fm.icelink.opus.c_2;

/**
 * Context is kept for h0. j0 gives OpenH264 only when requested. g0, o0 and t0 always return null.
 */
abstract class MediaPipelineFactory<TView> extends kb<TView> {

    protected Context context;
    private boolean useOpenH264;

    MediaPipelineFactory(Context context, boolean useOpenH264, boolean renders,
                         boolean enableHardwareAcceleration, b_2 audioFactory) {
        super(renders, enableHardwareAcceleration, audioFactory);
        this.useOpenH264 = useOpenH264;
        this.context = context;
    }

    @Override
    protected z0 h0(o0 clockChannel) {
        return new f.d3.oh.a(context, clockChannel);
    }

    @Override
    protected ng j0() {
        if (useOpenH264) {
            return new fm.icelink.openh264.b_2();
        } else {
            return null;
        }
    }

    @Override
    protected tg k0(og inputFormat) {
        tg videoProcessor = new fm.icelink.yuv.a(inputFormat);
        return videoProcessor;
    }

    @Override
    protected r0 l0(o0 clockChannel) {
        return new c_2(clockChannel);
    }

    @Override
    protected ng s0() {
        return new f.d3.wh.c_2();
    }

    @Override
    protected y0 g0(s0 format) {
        return null;
    }

    @Override
    protected ug o0(og firstInputFormat) {
        return null;
    }

    @Override
    protected ng t0() {
        return null;
    }
}

package com.raldafen.connectsdk.frozenmountain;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;

import app.media.b_2;
import app.media.c_2;
import app.media.o0;
import app.media.y0;

class AudioMediaFactory extends b_2 {

    /**
     * Turns the minimum buffer in bytes into milliseconds of 16-bit audio, truncated. Example:
     * 16000 Hz mono is 32000 bytes/s, or 32 bytes/ms, so 1280 bytes gives 40 ms.
     */
    private static int recordBufferSize(o0 clockChannel) {
        int clockRate = clockChannel.a();
        int channelCount = clockChannel.c();

        int minBufferSize =
                AudioRecord.getMinBufferSize(clockRate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
        int bytesPerSecond = clockRate * channelCount * 2;
        int bytesPerMillisecond = bytesPerSecond / 1000;
        int millisecondLatency = minBufferSize / bytesPerMillisecond;

        return millisecondLatency;
    }

    private static int playbackBufferSize(o0 clockChannel) {
        int clockRate = clockChannel.a();
        int channelCount = clockChannel.c();

        int minBufferSize =
                AudioTrack.getMinBufferSize(clockRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        int bytesPerSecond = clockRate * channelCount * 2;
        int bytesPerMillisecond = bytesPerSecond / 1000;
        int millisecondLatency = minBufferSize / bytesPerMillisecond;

        return millisecondLatency;
    }

    @Override
    protected y0 b(o0 clockChannel) {
        return new f.d3.oh.b_2(clockChannel);
    }

    @Override
    protected c_2 c() {

        // 16 kHz mono. The summed playback and record latency in milliseconds is passed to the
        // canceller.
        o0 clockChannel = new o0(16000, 1);
        c_2 echoCanceller = new fm.icelink.audioprocessing.a(clockChannel, playbackBufferSize(clockChannel) + recordBufferSize(clockChannel));

        return echoCanceller;
    }
}

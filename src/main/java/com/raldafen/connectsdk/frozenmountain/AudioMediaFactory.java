/*
 * Supplies audio parts for a session config: a mixer sink for output and an acoustic echo
 * canceller for 16 kHz mono audio. The canceller is given the sum of the playback and record
 * latencies. Each latency is estimated in milliseconds from the platform's minimum buffer size for
 * 16-bit PCM.
 */
package com.raldafen.connectsdk.frozenmountain;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;

import app.media.SessionConfig;
import app.media.EchoCanceller;
import app.media.ClockChannelConfig;
import app.media.ScaledSource;

import fm.icelink.audioprocessing.AcousticEchoCanceller;

class AudioMediaFactory extends SessionConfig {

    /**
     * Returns milliseconds, not bytes. Example: 16000 Hz mono gives 32000 bytes/s, which is 32
     * bytes/ms, so a 1280-byte minimum buffer gives 40 ms. Integer division truncates at each
     * step. If clockRate * channelCount * 2 is below 1000, bytesPerMillisecond is 0 and the next
     * division throws ArithmeticException.
     */
    private static int recordBufferSize(ClockChannelConfig clockChannel) {
        int clockRate = clockChannel.getClockRate();
        int channelCount = clockChannel.getChannelCount();

        int minBufferSize =
                AudioRecord.getMinBufferSize(clockRate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
        int bytesPerSecond = clockRate * channelCount * 2;
        int bytesPerMillisecond = bytesPerSecond / 1000;
        int millisecondLatency = minBufferSize / bytesPerMillisecond;

        return millisecondLatency;
    }

    private static int playbackBufferSize(ClockChannelConfig clockChannel) {
        int clockRate = clockChannel.getClockRate();
        int channelCount = clockChannel.getChannelCount();

        // The buffer is always sized for mono output, while the byte rate below uses the
        // configured channel count.
        int minBufferSize =
                AudioTrack.getMinBufferSize(clockRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        int bytesPerSecond = clockRate * channelCount * 2;
        int bytesPerMillisecond = bytesPerSecond / 1000;
        int millisecondLatency = minBufferSize / bytesPerMillisecond;

        return millisecondLatency;
    }

    @Override
    protected ScaledSource createOutputMixerSink(ClockChannelConfig clockChannel) {
        return new f.d3.oh.b_2(clockChannel);
    }

    @Override
    protected EchoCanceller createProcessor() {

        ClockChannelConfig clockChannel = new ClockChannelConfig(16000, 1);
        // The delay argument is playback plus record latency, both computed for this fixed 16 kHz
        // mono channel.
        EchoCanceller echoCanceller = new AcousticEchoCanceller(clockChannel, playbackBufferSize(clockChannel) + recordBufferSize(clockChannel));

        return echoCanceller;
    }
}

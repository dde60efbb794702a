// Stand-in for the IceLink Android AudioRecord source (device part, not served by any registry): raises 20 ms frames of silence while started; no microphone is read.
package f.d3.oh;

import android.content.Context;

import app.codec.pcm.PcmCodec;
import app.media.AudioBuffer;
import app.media.AudioChannel;
import app.media.AudioSource2;
import app.media.ClockChannelConfig;
import app.media.DataBuffer;
import app.media.Promise;
import app.media.RejectedPromise;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Microphone source. Every 20 ms it raises one 16-bit PCM frame of silence in the configured
 * clock rate and channel count.
 */
public class a extends AudioSource2 {

    private static final int FRAME_MILLIS = 20;

    private final Context context;
    private final ClockChannelConfig config;
    private Timer timer;

    public a(Context context, ClockChannelConfig config) {
        super(new PcmCodec(config));
        this.context = context;
        this.config = config;
    }

    @Override
    public String getKind() {
        return "Android AudioRecord Source";
    }

    @Override
    protected Promise<Object> doStart() {
        RejectedPromise<Object> promise = new RejectedPromise<>();
        final int frameBytes = config.getClockRate() * config.getChannelCount() * 2 * FRAME_MILLIS / 1000;
        timer = new Timer("AudioRecordSource", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                AudioChannel channel = new AudioChannel(DataBuffer.allocate(frameBytes), getOutputFormat());
                sendFrame(new AudioBuffer(FRAME_MILLIS, channel));
            }
        }, 0, FRAME_MILLIS);
        promise.resolve(null);
        return promise;
    }

    @Override
    protected Promise<Object> doStop() {
        RejectedPromise<Object> promise = new RejectedPromise<>();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        promise.resolve(null);
        return promise;
    }
}

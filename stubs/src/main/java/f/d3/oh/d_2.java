// Stand-in for the IceLink Android camera source (device part, not served by any registry): raises I420 test-pattern frames at the configured size and rate and shows them in the preview; no camera is opened.
package f.d3.oh;

import android.graphics.Bitmap;

import app.media.AudioSource;
import app.media.DataBuffer;
import app.media.InputFormat;
import app.media.Promise;
import app.media.RejectedPromise;
import app.media.VideoFrame2;
import app.media.VideoFormat;
import app.media.VideoFrame;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Camera source. Each frame is a grey field with a white vertical bar that moves one step per
 * frame, so successive frames differ.
 */
public class d_2 extends AudioSource {

    private final c_2 preview;
    private final VideoFormat format;
    private Timer timer;
    private int frameNumber;

    public d_2(c_2 preview, VideoFormat format) {
        super(InputFormat.createI420());
        this.preview = preview;
        this.format = format;
    }

    @Override
    public String getKind() {
        return "Android Camera Source";
    }

    @Override
    protected Promise<Object> doStart() {
        RejectedPromise<Object> promise = new RejectedPromise<>();
        int period = 1000 / Math.max(1, format.getFrameRate());
        timer = new Timer("CameraSource", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                raiseFrame();
            }
        }, 0, period);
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

    private void raiseFrame() {
        int width = format.getWidth();
        int height = format.getHeight();
        int barWidth = Math.max(1, width / 16);
        int barLeft = (frameNumber++ * barWidth) % width;
        // I420: a full-size Y plane followed by quarter-size U and V planes; 128 is neutral colour.
        byte[] data = new byte[width * height * 3 / 2];
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean bar = x >= barLeft && x < barLeft + barWidth;
                int luma = bar ? 235 : 128;
                data[y * width + x] = (byte) luma;
                pixels[y * width + x] = 0xFF000000 | (luma << 16) | (luma << 8) | luma;
            }
        }
        for (int i = width * height; i < data.length; i++) {
            data[i] = (byte) 128;
        }
        preview.show(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
        writePacket(new VideoFrame2(new VideoFrame(width, height, DataBuffer.wrap(data), getOutputFormat())));
    }
}

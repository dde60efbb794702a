// Stand-in for the IceLink Android view sink (device part, not served by any registry): shows each remote frame as a Bitmap in an ImageView.
package f.d3.oh;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.media.DataBuffer;
import app.media.InputFormat;
import app.media.OverlayVideoProcessor;
import app.media.VideoFrame;

import java.nio.ByteBuffer;

/**
 * Remote video renderer. Takes RGBA frames and draws the latest one into an ImageView inside a
 * FrameLayout; the FrameLayout is the view the layout manager places.
 */
public class g_2 extends OverlayVideoProcessor {

    private final FrameLayout view;
    private final ImageView image;
    private long frameCount;

    public g_2(Context context) {
        super(new InputFormat(InputFormat.rgbaName()));
        view = new FrameLayout(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public String getKind() {
        return "Android View Sink";
    }

    @Override
    public Object getSource() {
        return view;
    }

    @Override
    public boolean isFlipped() {
        return false;
    }

    @Override
    protected void outputFrame(VideoFrame frame) {
        frameCount++;
        DataBuffer buffer = frame.getDataBuffer();
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(buffer.getData(), buffer.getOffset(), buffer.getLength()));
        view.post(() -> image.setImageBitmap(bitmap));
    }

    public long getFrameCount() {
        return frameCount;
    }
}

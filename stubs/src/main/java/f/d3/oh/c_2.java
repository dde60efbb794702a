// Stand-in for the IceLink Android camera preview (device part, not served by any registry): a plain view the camera stand-in draws its frames into.
package f.d3.oh;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.media.ScaleMode;

/**
 * Preview surface of the local camera. The view is a FrameLayout holding one ImageView; the scale
 * mode decides how a frame is fitted into it.
 */
public class c_2 {

    private final FrameLayout view;
    private final ImageView image;

    public c_2(Context context, ScaleMode scaleMode) {
        view = new FrameLayout(context);
        image = new ImageView(context);
        if (scaleMode == ScaleMode.Cover) {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (scaleMode == ScaleMode.Stretch) {
            image.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        view.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public View j() {
        return view;
    }

    /**
     * Shows a frame; may be called from any thread.
     */
    void show(final Bitmap frame) {
        view.post(() -> image.setImageBitmap(frame));
    }
}

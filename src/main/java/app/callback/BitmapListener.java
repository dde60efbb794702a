/*
 * Callback that is handed a single Bitmap through onBitmapLoaded.
 */
package app.callback;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onBitmapLoaded(Bitmap bitmap);
}

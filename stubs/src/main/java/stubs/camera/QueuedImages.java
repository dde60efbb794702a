// Stand-in for the device's camera: what its image readers share, the pictures its sensor delivered, queued for CameraX, and what each picture tells of itself.
package stubs.camera;

import android.graphics.Rect;
import android.view.Surface;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

/** An image reader of one format and size whose images the sensor queues and CameraX acquires. */
abstract class QueuedImages implements ImageReaderProxy {

    private final int width;
    private final int height;
    private final int format;
    protected final int maxImages;
    protected final Deque<ImageProxy> queued = new ArrayDeque<>();
    protected OnImageAvailableListener listener;
    private Executor listenerExecutor;
    private Surface surface;

    QueuedImages(int width, int height, int format, int maxImages) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.maxImages = maxImages;
    }

    /** Queues an image the sensor delivered and tells the listener, if one is set, on its executor. */
    protected void deliver(ImageProxy image) {
        OnImageAvailableListener available;
        Executor executor;
        synchronized (this) {
            queued.add(image);
            available = listener;
            executor = listenerExecutor;
        }
        if (available != null) {
            executor.execute(() -> available.onImageAvailable(this));
        }
    }

    @Override
    public synchronized ImageProxy acquireLatestImage() {
        while (queued.size() > 1) {
            // Older images are dropped without their close() being called, whereas
            // ImageReader.acquireLatestImage closes each image it skips.
            queued.removeFirst();
        }
        return acquireNextImage();
    }

    @Override
    public synchronized ImageProxy acquireNextImage() {
        return queued.pollFirst();
    }

    @Override
    public synchronized void close() {
        queued.clear();
        listener = null;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getImageFormat() {
        return format;
    }

    @Override
    public int getMaxImages() {
        return maxImages;
    }

    @Override
    public synchronized Surface getSurface() {
        if (surface == null) {
            // Nothing drawn into this Surface reaches the queue, unlike an ImageReader's surface,
            // whose frames become its images; images arrive here only through deliver.
            surface = new Surface(new android.graphics.SurfaceTexture(false));
        }
        return surface;
    }

    @Override
    public synchronized void setOnImageAvailableListener(OnImageAvailableListener listener, Executor executor) {
        this.listener = listener;
        this.listenerExecutor = executor;
    }

    @Override
    public synchronized void clearOnImageAvailableListener() {
        listener = null;
    }

    /** One picture as CameraX sees it: its size, format and crop, taken now, upright, untagged. */
    abstract static class SensorImage implements ImageProxy, ImageInfo {
        protected final int width;
        protected final int height;
        private final int format;
        protected final long timestamp = System.nanoTime();
        private Rect cropRect;

        SensorImage(int width, int height, int format) {
            this.width = width;
            this.height = height;
            this.format = format;
            cropRect = new Rect(0, 0, width, height);
        }

        /** A plane of the image whose bytes the buffer gives. */
        static ImageProxy.PlaneProxy plane(int rowStride, int pixelStride, Supplier<ByteBuffer> buffer) {
            return new ImageProxy.PlaneProxy() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return pixelStride;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer.get();
                }
            };
        }

        @Override
        public Rect getCropRect() {
            return cropRect;
        }

        @Override
        public void setCropRect(Rect rect) {
            cropRect = rect == null ? new Rect(0, 0, width, height) : rect;
        }

        @Override
        public int getFormat() {
            return format;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public ImageInfo getImageInfo() {
            return this;
        }

        @Override
        public TagBundle getTagBundle() {
            return TagBundle.emptyBundle();
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getRotationDegrees() {
            return 0;
        }

        @Override
        public void populateExifData(ExifData.Builder exifBuilder) {
            exifBuilder.setOrientationDegrees(0);
        }
    }
}

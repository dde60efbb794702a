// Stand-in for the device's camera: the still pictures its sensor delivers to CameraX's image capture, taken from a picture file.
package stubs.camera;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.view.Surface;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

import javax.imageio.ImageIO;

/**
 * Each still capture the camera is asked for ({@link #take()}) is the picture file named by the
 * system property {@value PictureFrames#PICTURE_PROPERTY}, read with the host JVM's image reader and
 * handed to image capture as a JPEG image of the picture's own size, as a camera's JPEG stream
 * delivers it. Nothing in front of the camera (no property, no readable file) fails the capture.
 */
final class StillPictures implements ImageReaderProxy {

    private final int width;
    private final int height;
    private final int maxImages;
    private final Deque<ImageProxy> queued = new ArrayDeque<>();
    private OnImageAvailableListener listener;
    private Executor listenerExecutor;
    private Surface surface;

    StillPictures(int width, int height, int maxImages) {
        this.width = width;
        this.height = height;
        this.maxImages = maxImages;
    }

    /** Takes one picture and tells image capture it is there. */
    void take() throws IOException {
        String path = System.getProperty(PictureFrames.PICTURE_PROPERTY);
        BufferedImage picture = path == null ? null : ImageIO.read(new File(path));
        if (picture == null) {
            throw new IOException("Nothing in front of the camera");
        }
        BufferedImage rgb = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(picture, 0, 0, null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(rgb, "jpeg", jpeg);
        OnImageAvailableListener available;
        Executor executor;
        synchronized (this) {
            queued.add(new Still(jpeg.toByteArray(), rgb.getWidth(), rgb.getHeight()));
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
        return ImageFormat.JPEG;
    }

    @Override
    public int getMaxImages() {
        return maxImages;
    }

    @Override
    public synchronized Surface getSurface() {
        if (surface == null) {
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

    /** One JPEG picture: its bytes in the one plane, as ImageFormat.JPEG images carry them. */
    private static final class Still implements ImageProxy, ImageInfo {
        private final byte[] jpeg;
        private final int width;
        private final int height;
        private final long timestamp = System.nanoTime();
        private Rect cropRect;

        Still(byte[] jpeg, int width, int height) {
            this.jpeg = jpeg;
            this.width = width;
            this.height = height;
            cropRect = new Rect(0, 0, width, height);
        }

        @Override
        public void close() {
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
            return ImageFormat.JPEG;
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
        public ImageProxy.PlaneProxy[] getPlanes() {
            return new ImageProxy.PlaneProxy[] {new ImageProxy.PlaneProxy() {
                @Override
                public int getRowStride() {
                    return 0;
                }

                @Override
                public int getPixelStride() {
                    return 0;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(jpeg);
                }
            }};
        }

        @Override
        public ImageInfo getImageInfo() {
            return this;
        }

        @Override
        public Image getImage() {
            return null;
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

// Stand-in for the device's camera: the frames its sensor delivers to CameraX's image analysis, taken from a picture file.
package stubs.camera;

import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;
import android.view.Surface;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * While the camera is open, every 100 ms it films the picture file named by the system property
 * {@value #PICTURE_PROPERTY} (PNG, JPEG, ... read with the host JVM's image reader, which is where
 * this camera runs) into a YUV_420_888 frame of the picture's own size: its luminance as the Y plane,
 * grey chroma. Nothing in front of the camera (no property, no file) gives no frames.
 */
final class PictureFrames implements ImageReaderProxy {

    static final String PICTURE_PROPERTY = "camera.picture";

    private final StandInCamera camera;
    private final int width;
    private final int height;
    private final int maxImages;
    private final Deque<Frame> queued = new ArrayDeque<>();
    private final ScheduledExecutorService sensor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "stand-in camera");
        thread.setDaemon(true);
        return thread;
    });
    private int acquired;
    private OnImageAvailableListener listener;
    private Executor listenerExecutor;
    private Surface surface;

    PictureFrames(StandInCamera camera, int width, int height, int maxImages) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.maxImages = maxImages;
        sensor.scheduleWithFixedDelay(this::film, 100, 100, TimeUnit.MILLISECONDS);
    }

    private void film() {
        String picture = System.getProperty(PICTURE_PROPERTY);
        OnImageAvailableListener available;
        Executor executor;
        synchronized (this) {
            if (!camera.open || picture == null || listener == null || queued.size() + acquired >= maxImages) {
                return;
            }
            available = listener;
            executor = listenerExecutor;
        }
        Frame frame;
        try {
            BufferedImage image = ImageIO.read(new File(picture));
            if (image == null) {
                return;
            }
            frame = new Frame(image);
        } catch (IOException e) {
            return;
        }
        synchronized (this) {
            queued.add(frame);
        }
        executor.execute(() -> available.onImageAvailable(this));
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
        Frame frame = queued.pollFirst();
        if (frame != null) {
            acquired++;
        }
        return frame;
    }

    private synchronized void release() {
        acquired--;
    }

    @Override
    public synchronized void close() {
        sensor.shutdownNow();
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
        return ImageFormat.YUV_420_888;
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

    /** One filmed frame, as CameraX sees it (ImageProxy) and as the platform does ({@link #getImage()}). */
    private final class Frame implements ImageProxy, ImageInfo {
        private final int width;
        private final int height;
        private final long timestamp = System.nanoTime();
        private final ByteBuffer[] buffers;
        private final int[] rowStrides;
        private Rect cropRect;

        Frame(BufferedImage picture) {
            width = picture.getWidth() & ~1;
            height = picture.getHeight() & ~1;
            cropRect = new Rect(0, 0, width, height);
            byte[] luminance = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int rgb = picture.getRGB(x, y);
                    luminance[y * width + x] = (byte) ((299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff)
                            + 114 * (rgb & 0xff)) / 1000);
                }
            }
            byte[] chroma = new byte[width * height / 4];
            java.util.Arrays.fill(chroma, (byte) 128);
            buffers = new ByteBuffer[] {ByteBuffer.wrap(luminance), ByteBuffer.wrap(chroma), ByteBuffer.wrap(chroma.clone())};
            rowStrides = new int[] {width, width / 2, width / 2};
        }

        @Override
        public void close() {
            release();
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
            return ImageFormat.YUV_420_888;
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
            ImageProxy.PlaneProxy[] planes = new ImageProxy.PlaneProxy[3];
            for (int i = 0; i < 3; i++) {
                int plane = i;
                planes[i] = new ImageProxy.PlaneProxy() {
                    @Override
                    public int getRowStride() {
                        return rowStrides[plane];
                    }

                    @Override
                    public int getPixelStride() {
                        return 1;
                    }

                    @Override
                    public ByteBuffer getBuffer() {
                        return buffers[plane].duplicate();
                    }
                };
            }
            return planes;
        }

        @Override
        public ImageInfo getImageInfo() {
            return this;
        }

        @Override
        public Image getImage() {
            ImageProxy.PlaneProxy[] proxies = getPlanes();
            return new Image() {
                @Override
                public int getFormat() {
                    return ImageFormat.YUV_420_888;
                }

                @Override
                public int getWidth() {
                    return width;
                }

                @Override
                public int getHeight() {
                    return height;
                }

                @Override
                public long getTimestamp() {
                    return timestamp;
                }

                @Override
                public int getTransform() {
                    return 0;
                }

                @Override
                public int getScalingMode() {
                    return 0;
                }

                @Override
                public Plane[] getPlanes() {
                    Plane[] planes = new Plane[3];
                    for (int i = 0; i < 3; i++) {
                        ImageProxy.PlaneProxy proxy = proxies[i];
                        planes[i] = new Plane() {
                            @Override
                            public int getRowStride() {
                                return proxy.getRowStride();
                            }

                            @Override
                            public int getPixelStride() {
                                return proxy.getPixelStride();
                            }

                            @Override
                            public ByteBuffer getBuffer() {
                                return proxy.getBuffer();
                            }
                        };
                    }
                    return planes;
                }

                @Override
                public void close() {
                }
            };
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
        public Matrix getSensorToBufferTransformMatrix() {
            return new Matrix();
        }

        @Override
        public void populateExifData(ExifData.Builder exifBuilder) {
            exifBuilder.setOrientationDegrees(0);
        }
    }
}

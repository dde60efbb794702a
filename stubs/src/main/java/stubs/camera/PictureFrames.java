// Stand-in for the device's camera: the frames its sensor delivers to CameraX's image analysis, taken from a picture file.
package stubs.camera;

import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.media.Image;

import androidx.camera.core.ImageProxy;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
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
final class PictureFrames extends QueuedImages {

    static final String PICTURE_PROPERTY = "camera.picture";

    private final StandInCamera camera;
    private final ScheduledExecutorService sensor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "stand-in camera");
        thread.setDaemon(true);
        return thread;
    });
    private int acquired;

    PictureFrames(StandInCamera camera, int width, int height, int maxImages) {
        super(width, height, ImageFormat.YUV_420_888, maxImages);
        this.camera = camera;
        sensor.scheduleWithFixedDelay(this::film, 100, 100, TimeUnit.MILLISECONDS);
    }

    private void film() {
        String picture = System.getProperty(PICTURE_PROPERTY);
        synchronized (this) {
            if (!camera.open || picture == null || listener == null || queued.size() + acquired >= maxImages) {
                return;
            }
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
        deliver(frame);
    }

    @Override
    public synchronized ImageProxy acquireNextImage() {
        ImageProxy frame = super.acquireNextImage();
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
        super.close();
    }

    /** One filmed frame, as CameraX sees it (ImageProxy) and as the platform does ({@link #getImage()}). */
    private final class Frame extends SensorImage {
        private final ByteBuffer[] buffers;
        private final int[] rowStrides;

        Frame(BufferedImage picture) {
            super(picture.getWidth() & ~1, picture.getHeight() & ~1, ImageFormat.YUV_420_888);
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
        public ImageProxy.PlaneProxy[] getPlanes() {
            ImageProxy.PlaneProxy[] planes = new ImageProxy.PlaneProxy[3];
            for (int i = 0; i < 3; i++) {
                int plane = i;
                planes[i] = plane(rowStrides[plane], 1, () -> buffers[plane].duplicate());
            }
            return planes;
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

                // Closing this Image does nothing, unlike android.media.Image, whose close frees
                // the frame; the frame's slot is freed only when the ImageProxy itself is closed.
                @Override
                public void close() {
                }
            };
        }

        @Override
        public Matrix getSensorToBufferTransformMatrix() {
            return new Matrix();
        }
    }
}

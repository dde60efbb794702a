// Stand-in for the device's camera: the still pictures its sensor delivers to CameraX's image capture, taken from a picture file.
package stubs.camera;

import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.ImageProxy;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

/**
 * Each still capture the camera is asked for ({@link #take()}) is the picture file named by the
 * system property {@value PictureFrames#PICTURE_PROPERTY}, read with the host JVM's image reader and
 * handed to image capture as a JPEG image of the picture's own size, as a camera's JPEG stream
 * delivers it. Nothing in front of the camera (no property, no readable file) fails the capture.
 */
final class StillPictures extends QueuedImages {

    StillPictures(int width, int height, int maxImages) {
        super(width, height, ImageFormat.JPEG, maxImages);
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
        deliver(new Still(jpeg.toByteArray(), rgb.getWidth(), rgb.getHeight()));
    }

    /** One JPEG picture: its bytes in the one plane, as ImageFormat.JPEG images carry them. */
    private static final class Still extends SensorImage {
        private final byte[] jpeg;

        Still(byte[] jpeg, int width, int height) {
            super(width, height, ImageFormat.JPEG);
            this.jpeg = jpeg;
        }

        @Override
        public void close() {
        }

        @Override
        public ImageProxy.PlaneProxy[] getPlanes() {
            return new ImageProxy.PlaneProxy[] {plane(0, 0, () -> ByteBuffer.wrap(jpeg))};
        }

        @Override
        public Image getImage() {
            return null;
        }
    }
}

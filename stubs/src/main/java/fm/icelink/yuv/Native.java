// Stand-in for the libyuv JNI wrapper (fm.icelink.yuv.Native, native library not available here).
package fm.icelink.yuv;

import app.media.DataBuffer;
import app.media.InputFormat;
import app.media.VideoFrame;

/**
 * Stand-in: plain Java pixel loops for the conversions libyuv does here. Images are taken as
 * tightly packed (stride = width). Planar input: I420, YV12, NV12, NV21; packed input: RGB, BGR,
 * ARGB, ABGR, RGBA, BGRA. Colour conversion uses BT.601; scaling is nearest neighbour whatever
 * interpolation is asked for.
 */
class Native {

	Native() {
	}

	/**
	 * Converts the frame to I420.
	 */
	VideoFrame normalize(VideoFrame frame) {
		return convert(frame, InputFormat.createI420());
	}

	VideoFrame convert(VideoFrame frame, InputFormat format) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		byte[] i420 = toI420(frame);
		return new VideoFrame(width, height, DataBuffer.wrap(fromI420(i420, width, height, format.getName())), format);
	}

	/**
	 * Rotates the image clockwise by the frame's orientation; the result has orientation 0.
	 */
	VideoFrame applyRotation(VideoFrame frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int angle = frame.getOrientation();
		byte[] src = toI420(frame);
		boolean swap = angle == 90 || angle == 270;
		int outWidth = swap ? height : width;
		int outHeight = swap ? width : height;
		byte[] dst = new byte[src.length];
		int cw = (width + 1) / 2;
		int ch = (height + 1) / 2;
		rotatePlane(src, 0, width, height, dst, 0, angle);
		rotatePlane(src, width * height, cw, ch, dst, outWidth * outHeight, angle);
		rotatePlane(src, width * height + cw * ch, cw, ch, dst, outWidth * outHeight + cw * ch, angle);
		return new VideoFrame(outWidth, outHeight, DataBuffer.wrap(fromI420(dst, outWidth, outHeight, frame.getFormat().getName())), frame.getFormat());
	}

	VideoFrame scale(VideoFrame frame, int outWidth, int outHeight, int interpolation) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		byte[] src = toI420(frame);
		int cw = (width + 1) / 2;
		int ch = (height + 1) / 2;
		int ocw = (outWidth + 1) / 2;
		int och = (outHeight + 1) / 2;
		byte[] dst = new byte[outWidth * outHeight + 2 * ocw * och];
		scalePlane(src, 0, width, height, dst, 0, outWidth, outHeight);
		scalePlane(src, width * height, cw, ch, dst, outWidth * outHeight, ocw, och);
		scalePlane(src, width * height + cw * ch, cw, ch, dst, outWidth * outHeight + ocw * och, ocw, och);
		return new VideoFrame(outWidth, outHeight, DataBuffer.wrap(fromI420(dst, outWidth, outHeight, frame.getFormat().getName())), frame.getFormat());
	}

	void destroy() {
	}

	private static void rotatePlane(byte[] src, int srcOff, int w, int h, byte[] dst, int dstOff, int angle) {
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int d;
				if (angle == 90) {
					d = x * h + (h - 1 - y);
				} else if (angle == 180) {
					d = (h - 1 - y) * w + (w - 1 - x);
				} else if (angle == 270) {
					d = (w - 1 - x) * h + y;
				} else {
					d = y * w + x;
				}
				dst[dstOff + d] = src[srcOff + y * w + x];
			}
		}
	}

	private static void scalePlane(byte[] src, int srcOff, int w, int h, byte[] dst, int dstOff, int ow, int oh) {
		for (int y = 0; y < oh; y++) {
			int sy = (int) ((long) y * h / oh);
			for (int x = 0; x < ow; x++) {
				int sx = (int) ((long) x * w / ow);
				dst[dstOff + y * ow + x] = src[srcOff + sy * w + sx];
			}
		}
	}

	private static byte[] bytesOf(VideoFrame frame) {
		int length = 0;
		for (DataBuffer plane : frame.getDataBuffers()) {
			length += plane.getLength();
		}
		byte[] bytes = new byte[length];
		int off = 0;
		for (DataBuffer plane : frame.getDataBuffers()) {
			byte[] planeBytes = plane.toByteArray();
			System.arraycopy(planeBytes, 0, bytes, off, planeBytes.length);
			off += planeBytes.length;
		}
		return bytes;
	}

	private static int clamp(int value) {
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}

	/**
	 * Offsets of R, G, B in a pixel and the pixel size for the packed formats; null otherwise.
	 */
	private static int[] packedLayout(String name) {
		if (name.equals(InputFormat.rgbName())) return new int[] { 0, 1, 2, 3 };
		if (name.equals(InputFormat.bgrName())) return new int[] { 2, 1, 0, 3 };
		if (name.equals(InputFormat.rgbaName())) return new int[] { 0, 1, 2, 4 };
		if (name.equals(InputFormat.bgraName())) return new int[] { 2, 1, 0, 4 };
		if (name.equals(InputFormat.argbName())) return new int[] { 1, 2, 3, 4 };
		if (name.equals(InputFormat.abgrName())) return new int[] { 3, 2, 1, 4 };
		return null;
	}

	private static byte[] toI420(VideoFrame frame) {
		int w = frame.getWidth();
		int h = frame.getHeight();
		int cw = (w + 1) / 2;
		int ch = (h + 1) / 2;
		String name = frame.getFormat().getName();
		byte[] src = bytesOf(frame);
		byte[] dst = new byte[w * h + 2 * cw * ch];
		int uOff = w * h;
		int vOff = uOff + cw * ch;
		if (name.equals(InputFormat.i420Name())) {
			System.arraycopy(src, 0, dst, 0, dst.length);
		} else if (name.equals(InputFormat.yv12Name())) {
			System.arraycopy(src, 0, dst, 0, w * h);
			System.arraycopy(src, vOff, dst, uOff, cw * ch);
			System.arraycopy(src, uOff, dst, vOff, cw * ch);
		} else if (name.equals(InputFormat.nv12Name()) || name.equals(InputFormat.nv21Name())) {
			boolean vFirst = name.equals(InputFormat.nv21Name());
			System.arraycopy(src, 0, dst, 0, w * h);
			for (int i = 0; i < cw * ch; i++) {
				byte a = src[uOff + 2 * i];
				byte b = src[uOff + 2 * i + 1];
				dst[uOff + i] = vFirst ? b : a;
				dst[vOff + i] = vFirst ? a : b;
			}
		} else {
			int[] layout = packedLayout(name);
			if (layout == null) {
				throw new UnsupportedOperationException("Cannot convert from " + name + ".");
			}
			int size = layout[3];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int p = (y * w + x) * size;
					int r = src[p + layout[0]] & 0xFF;
					int g = src[p + layout[1]] & 0xFF;
					int b = src[p + layout[2]] & 0xFF;
					dst[y * w + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
					// Chroma takes the top-left pixel's value in each 2x2 block, where libyuv's
					// RGB-to-I420 conversions average the four pixels of the block.
					if ((x & 1) == 0 && (y & 1) == 0) {
						int c = (y / 2) * cw + x / 2;
						dst[uOff + c] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
						dst[vOff + c] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
					}
				}
			}
		}
		return dst;
	}

	private static byte[] fromI420(byte[] src, int w, int h, String name) {
		int cw = (w + 1) / 2;
		int ch = (h + 1) / 2;
		int uOff = w * h;
		int vOff = uOff + cw * ch;
		if (name.equals(InputFormat.i420Name())) {
			return src;
		}
		byte[] dst;
		if (name.equals(InputFormat.yv12Name())) {
			dst = new byte[src.length];
			System.arraycopy(src, 0, dst, 0, w * h);
			System.arraycopy(src, uOff, dst, vOff, cw * ch);
			System.arraycopy(src, vOff, dst, uOff, cw * ch);
			return dst;
		}
		if (name.equals(InputFormat.nv12Name()) || name.equals(InputFormat.nv21Name())) {
			boolean vFirst = name.equals(InputFormat.nv21Name());
			dst = new byte[src.length];
			System.arraycopy(src, 0, dst, 0, w * h);
			for (int i = 0; i < cw * ch; i++) {
				dst[uOff + 2 * i] = vFirst ? src[vOff + i] : src[uOff + i];
				dst[uOff + 2 * i + 1] = vFirst ? src[uOff + i] : src[vOff + i];
			}
			return dst;
		}
		int[] layout = packedLayout(name);
		if (layout == null) {
			throw new UnsupportedOperationException("Cannot convert to " + name + ".");
		}
		int size = layout[3];
		dst = new byte[w * h * size];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = (y / 2) * cw + x / 2;
				int yy = (src[y * w + x] & 0xFF) - 16;
				int u = (src[uOff + c] & 0xFF) - 128;
				int v = (src[vOff + c] & 0xFF) - 128;
				int p = (y * w + x) * size;
				dst[p + layout[0]] = (byte) clamp((298 * yy + 409 * v + 128) >> 8);
				dst[p + layout[1]] = (byte) clamp((298 * yy - 100 * u - 208 * v + 128) >> 8);
				dst[p + layout[2]] = (byte) clamp((298 * yy + 516 * u + 128) >> 8);
				if (size == 4) {
					dst[p + (layout[0] == 0 || layout[0] == 2 ? 3 : 0)] = (byte) 255;
				}
			}
		}
		return dst;
	}
}

/*
 * Describes a video format by width, height and frame rate, set only at construction, on top of
 * the clock rate kept by FormatBase.
 */
package app.media;

public class VideoFormat extends FormatBase<VideoFormat> {

	private int height;

	private int width;

	private int frameRate;

	public VideoFormat(int width, int height, int frameRate) {
		// Without an explicit clock rate, 90000 is passed to FormatBase.
		this(width, height, frameRate, 90000);
	}

	public VideoFormat(int width, int height, int frameRate, int clockRate) {
		super(clockRate);
		this.setWidth(width);
		this.setHeight(height);
		this.setFrameRate(frameRate);
	}

	private void setFrameRate(int value) {

		this.frameRate = value;
	}

	private void setHeight(int value) {

		this.height = value;
	}

	private void setWidth(int value) {

		this.width = value;
	}

	public int getFrameRate() {

		return this.frameRate;
	}

	public int getHeight() {

		return this.height;
	}

	public int getWidth() {

		return this.width;
	}

	@Override
	public String toString() {

		// Example: new VideoFormat(640, 480, 30) gives "Clock Rate: 90000, Width: 640, Height:
		// 480, Frame Rate: 30".
		return MessageFormatter.format("Clock Rate: {0}, Width: {1}, Height: {2}, Frame Rate: {3}", new Object[] { IntText.toText(super.getClockRate()), IntText.toText(this.getWidth()), IntText.toText(this.getHeight()), IntText.toText(this.getFrameRate()) });
	}
}

/*
 * Computes a rectangle in source coordinates for fitting a source of one size to a target of
 * another. Contain yields a region inside the source with the target's aspect ratio, Cover a
 * region with that ratio that may extend past the source with negative offsets, and any other mode
 * the whole source.
 */
package app.media;

public class FitRect {
	
	public static FitRect fit(ScaleMode scaleMode, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
		int x, y, w, h;

		// Any zero dimension skips scaling: an axis whose source or target size is zero collapses
		// to length 0 at half the source size, while the other axis keeps the full source.
		if (sourceWidth == 0 || sourceHeight == 0 || targetWidth == 0 || targetHeight == 0) {
			if (sourceWidth == 0 || targetWidth == 0) {
				w = 0;
				x = sourceWidth / 2;
			} else {
				w = sourceWidth;
				x = 0;
			}

			if (sourceHeight == 0 || targetHeight == 0) {
				h = 0;
				y = sourceHeight / 2;
			} else {
				h = sourceHeight;
				y = 0;
			}
		} else if (Equality.isEqual(scaleMode, ScaleMode.Contain)) {
			// Fit to the parent:
			float sourceAspectRatio = (float)sourceWidth / sourceHeight;
			float targetAspectRatio = (float)targetWidth / targetHeight;
			
			// Example: source 1920x1080, target 1000x1000 gives w 1080 and x (1920-1080)/2 = 420.
			if (sourceAspectRatio > targetAspectRatio) {
				// Horizontally centered.
				y = 0;
				h = sourceHeight;
				w = (int)(sourceHeight * targetAspectRatio);
				x = (sourceWidth - w) / 2;
			} else if (sourceAspectRatio < targetAspectRatio) {
				// Vertically centered.
				x = 0;
				w = sourceWidth;
				h = (int)(sourceWidth / targetAspectRatio);
				y = (sourceHeight - h) / 2;
			} else {
				x = y = 0;
				w = sourceWidth;
				h = sourceHeight;
			}
		} else if (Equality.isEqual(scaleMode, ScaleMode.Cover)) {
			// Cover the parent:
			float sourceAspectRatio = (float)sourceWidth / sourceHeight;
			float targetAspectRatio = (float)targetWidth / targetHeight;

			// Example: source 1000x1000, target 1920x1080 gives w (int)(1000*1.778) = 1777 and x =
			// -777/2 = -388.
			if (sourceAspectRatio < targetAspectRatio) {
				// Horizontally centered.
				y = 0;
				h = sourceHeight;
				w = (int)(sourceHeight * targetAspectRatio);
				x = (sourceWidth - w) / 2;
			} else if (sourceAspectRatio > targetAspectRatio) {
				// Vertically centered.
				x = 0;
				w = sourceWidth;
				h = (int)(sourceWidth / targetAspectRatio);
				y = (sourceHeight - h) / 2;
			} else {
				x = y = 0;
				w = sourceWidth;
				h = sourceHeight;
			}
		} else {
			x = y = 0;
			w = sourceWidth;
			h = sourceHeight;
		}
		
		return new FitRect(x, y, w, h);
	}
	
	private FitRect() {};
	
	public FitRect(int x, int y, int w, int h) {
		setLeft(x);
		setTop(y);
		setWidth(w);
		setHeight(h);
	}

	public int getLeft() {
		return this.left;
	}
	
	public void setLeft(int value) {
		this.left = value;
	}
	
	private int left;

	public int getTop() {
		return this.top;
	}

	public void setTop(int value) {
		this.top = value;
	}
	
	private int top;

	public int getWidth() {
		return this.width;
	}

	public void setWidth(int value) {
		this.width = value;
	}
	
	private int width;

	public int getHeight() {
		return this.height;
	}

	public void setHeight(int value) {
		this.height = value;
	}
	
	private int height;
}

package app.media;

/**
 * Where the local view sits in a layout.
 */
public enum LayoutAlignment {
	/**
	 * Along the bottom edge.
	 */
	Bottom
}

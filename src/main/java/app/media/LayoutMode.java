package app.media;

/**
 * How the local view shares a layout with the remote views.
 */
public enum LayoutMode {
	/**
	 * The local view takes its own block of the layout; remote views fill the rest.
	 */
	Block
}

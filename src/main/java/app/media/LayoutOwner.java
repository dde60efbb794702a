package app.media;

/**
 * The object a layout was computed for and belongs to (see Layout.setOwner).
 */
public interface LayoutOwner {
}

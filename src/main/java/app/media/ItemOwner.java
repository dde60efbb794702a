package app.media;

/**
 * Owner of an ItemList (the remote track of a video stream).
 */
public interface ItemOwner {
}

package app.media;

/**
 * Marks a media context with a lifecycle.
 */
public interface Lifecycle {
}

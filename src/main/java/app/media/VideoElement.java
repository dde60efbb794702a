package app.media;

/**
 * Marks the elements of a video track: sources, pipes, sinks and branches.
 */
public interface VideoElement extends Describable
{
}

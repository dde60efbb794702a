package app.media;

/**
 * A media source started and stopped with its media: processPre starts it, processPost stops
 * it.
 */
public interface MediaEffect {

	Promise<Object> processPre();

	Promise<Object> processPost();
}

package app.media;

/**
 * How random values are drawn.
 */
public enum RandomMode {
	Random
}

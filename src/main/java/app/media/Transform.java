package app.media;

/**
 * Function from T to R with a single method.
 */
public interface Transform<T, R> {
	R invoke(T value);
}

package app.media;

/**
 * Listener for transport statistics.
 */
public interface StatsListener {
}

package app.media;

/**
 * Statistics of a track, as a track source reports them (see TrackSource.getStats).
 */
public class TrackStats {
}

/*
 * Read-only view of a track's descriptor, stats, options and active state.
 */
package app.media;

public interface TrackSource {

	SourceLanguage getDescriptor();
	TrackStats getStats();
	Architecture getOptions();
	boolean isActive();

}

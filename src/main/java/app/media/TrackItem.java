/*
 * An empty interface; VideoTrackList implements it.
 */
package app.media;

public interface TrackItem
{
}
